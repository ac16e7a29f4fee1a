// Stand-in for the Google Mobile Ads SDK (AdSize), which no registry serves: an ad size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public AdSize(int width, int height) {
    }
}
