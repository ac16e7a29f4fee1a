// Stand-in for the CloudTech ads SDK (CTAdEventListener), which no registry serves: ad event callbacks.
package com.cloudtech.ads.core;

public interface CTAdEventListener {
    void onAdviewGotAdSucceed(CTNative ad);

    void onInterstitialLoadSucceed(CTNative ad);

    void onAdviewGotAdFail(CTNative ad);

    void onAdviewIntoLandpage(CTNative ad);

    void onAdviewClicked(CTNative ad);

    void onStartLandingPageFail(CTNative ad);

    void onAdviewDismissedLandpage(CTNative ad);

    void onAdviewClosed(CTNative ad);

    void onAdviewDestroyed(CTNative ad);
}
