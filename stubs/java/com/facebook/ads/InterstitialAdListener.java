// Stand-in for the Facebook Audience Network SDK (InterstitialAdListener), which no registry serves: interstitial callbacks (a = displayed, b = dismissed, shrunk names).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void a(Ad ad);

    void b(Ad ad);
}
