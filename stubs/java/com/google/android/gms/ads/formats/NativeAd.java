// Stand-in for the Google Mobile Ads SDK (formats.NativeAd), which no registry serves: base of native ads, none of which is ever loaded here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
