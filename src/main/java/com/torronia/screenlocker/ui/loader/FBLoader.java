/*
 * Loads Facebook ads SDK content for the engine, dispatching on type like the other loaders: 1 to
 * loadNativeAd, 2 to loadInterstitialAd, and other values to nothing. The interstitial path wires
 * a listener that forwards failure, click, impression and the dismissal log to Engine.MyAdListener
 * with platform byte 1. On load, that listener stores a timestamped AdData in AdsCache under the
 * unit id and then reports success. Every listener call is guarded against a null listener.
 */
package com.torronia.screenlocker.ui.loader;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

public class FBLoader {

    //加载广告
    public void load(
            final Context context,
            final byte type,
            final boolean isChache,
            final String unitId,
            final Engine.MyAdListener listener) {

        Log.i("ZST_AD","fb loadAd new  ..");

        switch (type) {
            case 1:
                loadNativeAd(context, unitId, listener);
                break;
            case 2:
                loadInterstitialAd(context, unitId, listener);
                break;
        }

    }

    //加载原生广告
    public void loadNativeAd(final Context context, final String unitId, final Engine.MyAdListener listener) {

        final NativeAd ad = new NativeAd(context, unitId);

    }

    /**
     * 加载插页广告
     *
     * @param context
     * @param listener
     */
    public void loadInterstitialAd(final Context context, final String unitId, final Engine.MyAdListener listener) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, unitId);
        //创建广告监听
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void a(Ad ad) {
                Log.i("ZST_AD", "Interstitial Ad displayed!");
            }

            @Override
            public void b(Ad ad) {
                Log.i("ZST_AD", "Interstitial Ad dismissed!");
                // onCancel makes RequestCall drop the request from RequestPool and pass
                // onCancel(true) on to the caller.
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("ZST_AD", "Error: " + error.b());
                if (listener != null) {
                    // error.b() is sent as the failure message and error.a() as the code. With
                    // retryOnFail set, the engine then moves on to the next platform.
                    listener.onFail((byte) 1, error.b(), error.a());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("ZST_AD", "Show the ad when it's done loading.");
                if (listener != null) {
                    AdData adData = new AdData();
                    // The timestamp lets AdsCache expire the entry. It is cached before onSuccess,
                    // so a later useCache request can reuse it.
                    adData.setTimestamp(System.currentTimeMillis());
                    adData.setPlatform((byte) 1);
                    adData.setAd(interstitialAd);
                    AdsCache.getInstance().put(unitId,adData);
                    listener.onSuccess(adData);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i("ZST_AD", "Interstitial Ad clicked!");
                if (listener != null) {
                    listener.onClicked((byte) 1);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i("ZST_AD", "Impression logged!");
                if (listener != null) {
                    listener.onImpression((byte) 1);
                }
            }
        };
        //将监听赋予给广告
        interstitialAd.setAdListener(interstitialAdListener);
        //调用广告的LoadAd开始加载
        if (listener != null) {
            listener.onStart((byte) 1);
        }
        interstitialAd.a();

    }
}
