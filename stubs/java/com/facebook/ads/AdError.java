// Stand-in for the Facebook Audience Network SDK (AdError), which no registry serves: the error handed to listeners when an ad doesn't fill.
package com.facebook.ads;

public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Error code. */
    public int a() {
        return code;
    }

    /** Error message. */
    public String b() {
        return message;
    }

    /** What every load reports here: no ad to show. */
    static AdError noFill() {
        return new AdError(1001, "No fill");
    }
}
