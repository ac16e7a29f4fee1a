// Stand-in for the CloudTech ads SDK (CTAdvanceNative), which no registry serves: an ad view with no content (ads never fill).
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;

public class CTAdvanceNative extends CTNative {

    CTAdvanceNative(Context context) {
        super(context);
    }

    public String getIconUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public String getDesc() {
        return "";
    }

    public String getButtonStr() {
        return "";
    }

    public void addADLayoutToADContainer(View adLayout) {
    }

    public void registeADClickArea(View clickArea) {
    }
}
