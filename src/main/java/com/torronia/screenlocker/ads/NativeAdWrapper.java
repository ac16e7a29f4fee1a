/*
 * Holds a CTNative ad and an event adapter that turns the ad SDK's callbacks into calls on two
 * optional listeners: one for load success or failure, and one for clicks and closes. The adapter
 * is exposed through getAdEventListener so it can be attached to an ad. The listeners are read
 * only when a callback arrives, so a listener set later still receives later events, and events
 * that arrive while a listener is null are dropped.
 */
package com.torronia.screenlocker.ads;

import com.cloudtech.ads.core.CTNative;

public class NativeAdWrapper {

    //保存对我们nativeAd对象的引用
    private CTNative nativeAd;

    private NativeAdLoadListener adListener;

    private NativeAdClickListener clickListener;

    private NativeAdEventAdapter adEventListener = new NativeAdEventAdapter() {
        @Override
        public void onAdviewGotAdSucceed(CTNative ctNative) {
            // Success is forwarded only with a non-null ad, whereas failure is forwarded even when
            // the ad is null.
            if (ctNative != null) {
                if (adListener != null) {
                    adListener.onAdSucceeded(ctNative);
                }
            }
            super.onAdviewGotAdSucceed(ctNative);
        }

        @Override
        public void onAdviewGotAdFail(CTNative ctNative) {
            super.onAdviewGotAdFail(ctNative);
            if (adListener != null) {
                adListener.onAdFailed(ctNative);
            }
        }

        @Override
        public void onAdviewClicked(CTNative ctNative) {
            // A click notifies onAdClose first and then onAdClick, so a click listener gets both
            // calls for one click.
            super.onAdviewClicked(ctNative);
            //点击关闭
            if (clickListener != null)
                clickListener.onAdClose(ctNative);
            //点击成功
            if (clickListener != null)
                clickListener.onAdClick(ctNative);
        }

        @Override
        public void onAdviewClosed(CTNative ctNative) {
            super.onAdviewClosed(ctNative);
            //关闭按钮成功
            if (clickListener != null)
                clickListener.onAdClose(ctNative);
        }
    };

    public CTNative getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(CTNative nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAdEventAdapter getAdEventListener() {
        return adEventListener;
    }

    /**
     * Protected, so only subclasses and classes in this package can set the load listener.
     */
    protected void setAdListener(NativeAdLoadListener adListener) {
        this.adListener = adListener;
    }

    public void setClickListener(NativeAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //点击事件监听器
    public interface NativeAdClickListener {
        void onAdClick(CTNative CTNative);

        void onAdClose(CTNative CTNative);
    }

    //广告加载监听器
    public interface NativeAdLoadListener {
        void onAdSucceeded(CTNative CTNative);

        void onAdFailed(CTNative CTNative);
    }


}
