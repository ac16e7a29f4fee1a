/*
 * Implements every CTAdEventListener callback as an empty method, so a subclass can override only
 * the ad events it needs and ignore the rest; calling super from an override does nothing.
 */
package com.torronia.screenlocker.ads;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;

public class NativeAdEventAdapter implements CTAdEventListener {

    /**
     * The public no-argument constructor lets anonymous subclasses, such as the one in
     * NativeAdWrapper, be created directly.
     */
    public NativeAdEventAdapter()
    {
    }

    @Override
    public void onAdviewGotAdSucceed(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onInterstitialLoadSucceed(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onAdviewGotAdFail(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onAdviewIntoLandpage(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onAdviewClicked(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onStartLandingPageFail(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onAdviewClosed(CTNative ctNativeAdSDK) {

    }

    @Override
    public void onAdviewDestroyed(CTNative ctNativeAdSDK) {

    }
}
