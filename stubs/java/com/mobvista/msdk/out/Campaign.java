// Stand-in for the Mobvista SDK (Campaign), which no registry serves: an ad campaign; none is ever returned.
package com.mobvista.msdk.out;

public class Campaign {

    private Campaign() {
    }

    public int getType() {
        return 0;
    }

    public Object getNativead() {
        return null;
    }

    public String getAppName() {
        return "";
    }

    public String getAppDesc() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getAdCall() {
        return "";
    }
}
