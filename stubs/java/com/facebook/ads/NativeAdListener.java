// Stand-in for the Facebook Audience Network SDK (NativeAdListener), which no registry serves: native ad callbacks (a = media downloaded, shrunk name).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void a(Ad ad);
}
