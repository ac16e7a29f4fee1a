/*
 * Loads Google Mobile Ads content for the engine. load dispatches on the type byte: 1 goes to a
 * native express view, 2 goes to an interstitial, and any other value does nothing. Both paths
 * report only through the Engine.MyAdListener passed in, and every callback is tagged with
 * platform byte 2. The native path hands the view itself to onSuccess. The interstitial path wraps
 * the loaded ad in a timestamped AdData and stores it in AdsCache under its unit id before
 * reporting success.
 */
package com.torronia.screenlocker.ui.loader;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class AMLoader {
    /**
     * 加载广告
     *
     * @param context
     * @param type
     * @param unitId
     * @param listener
     */
    public void load(Context context, byte type, boolean isChache, String unitId, Engine.MyAdListener listener) {
        Log.i("ZST_AD","am loadAd new  ..");
        // type is the request's platform byte, which Engine passes on as the ad kind, so the same
        // value selects native or interstitial in every loader.
        switch (type) {
            case 1:
                loadNativeAd(context, unitId, listener);
                break;
            case 2:
                loadInterstitialAd(context, unitId, listener);
                break;
        }
    }

    /**
     * 加载原生广告
     *
     * @param context
     * @param unitId
     * @param listener
     */
    public void loadNativeAd(final Context context, final String unitId, final Engine.MyAdListener listener) {
        // A new view is built on each call, so no state carries over from an earlier load.
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        AdSize adSize = new AdSize(320, 250);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        //视频的配置（如是否开启自动播放、是否开启点击放大播放等）用VideoOptions.Builder初始化一个对象，例如：
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        //然后将其赋予广告视图
        adView.setVideoOptions(videoOptions);
        // The end-of-video hook only defers to the default, so the engine hears nothing about
        // video playback.
        VideoController vc = adView.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        //用这个方法来设置视频生命周期的回调，视频播放完成时调用onVideoEnd。
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                 @Override
                                 public void onAdOpened() {
                                     super.onAdOpened();
                                     //记录广告点击
                                     listener.onClicked((byte) 2);
                                 }

                                 // Closing is not forwarded, so for native views the engine never
                                 // gets onCancel, unlike the interstitial path.
                                 @Override
                                 public void onAdClosed() {
                                     super.onAdClosed();
                                 }

                                 @Override
                                 public void onAdLoaded() {
                                     super.onAdLoaded();
                                     //AdMob广告通过NativeExpressAdView的addView方式load,此处不判断广告类型
                                     AdData adData = new AdData<>();
                                     // No timestamp is set and the result is not put in AdsCache,
                                     // so native views are never returned by the cache lookup in
                                     // Engine.start.
                                     adData.setPlatform((byte) 2);
                                     adData.setAd(adView);
                                     listener.onSuccess(adData);
                                 }

                                 @Override
                                 public void onAdFailedToLoad(int errorCode) {
                                     super.onAdFailedToLoad(errorCode);
                                     // The numeric error code is sent both as the message text and
                                     // as the code, for example 3 becomes "3" and 3.
                                     listener.onFail((byte) 2, String.valueOf(errorCode), errorCode);
                                 }
                             }
        );
        // onStart is reported before loadAd is issued, so the engine always sees onStart before
        // any result.
        listener.onStart((byte) 2);
        AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    //加载插页广告
    public void loadInterstitialAd(Context context, final String unitId, final Engine.MyAdListener listener) {
        // A fresh InterstitialAd is created for every call.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        //判断广告是否有请求或缓存，没有则发起请求，false 需要发起请求
        boolean isLoaded = (interstitialAd.isLoading() || interstitialAd.isLoaded());
        if (!isLoaded) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Unlike the native path, a null listener is tolerated here: every callback checks it
            // first.
            if (listener != null) {
                listener.onStart((byte) 2);
            }
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                //完成广告请求
                @Override
                public void onAdLoaded() {
                    Log.i("ZST_AD", "onAdLoaded");
                    if (listener != null) {
                        AdData adData = new AdData<>();
                        // The load time lets AdsCache drop this entry once it is older than the
                        // configured expiry.
                        adData.setTimestamp(System.currentTimeMillis());
                        adData.setPlatform((byte) 2);
                        adData.setAd(interstitialAd);
                        // The ad is cached before onSuccess, so a later request with useCache set
                        // may receive this same object from AdsCache.
                        AdsCache.getInstance().put(unitId,adData);
                        listener.onSuccess(adData);
                    }
                }

                //广告请求失败
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("ZST_AD", "onAdFailedToLoad");
                    if (listener != null) {
                        listener.onFail((byte) 2, String.valueOf(errorCode), errorCode);
                    }
                }

                //广告展示
                @Override
                public void onAdOpened() {
                    Log.i("ZST_AD", "onAdOpened");
                    if (listener != null) {
                        // Here opening counts as an impression, while the native path reports
                        // opening as a click.
                        listener.onImpression((byte) 2);
                    }
                }

                // 点击广告
                @Override
                public void onAdLeftApplication() {
                    Log.i("ZST_AD", "onAdLeftApplication");
                    if (listener != null) {
                        // Leaving the application is what counts as a click on this path.
                        listener.onClicked((byte) 2);
                    }
                }

                //关闭广告
                @Override
                public void onAdClosed() {
                    Log.i("ZST_AD", "onAdClosed");
                    if (listener != null) {
                        // Closing maps to onCancel, which RequestCall turns into removal from
                        // RequestPool and onCancel(true) to the caller.
                        listener.onCancel();
                    }
                }

            });
        }
    }

}
