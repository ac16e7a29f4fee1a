/*
 * Loads Mobvista ads for the engine under platform byte 4. If the calling thread has no Looper,
 * load runs a message loop on it and blocks until the SDK's load result arrives. Type 1 builds a
 * native handler asking for one ad, and type 2 preloads an interstitial. Each usable result is
 * wrapped in a timestamped AdData, put in AdsCache under the unit id, and reported through
 * Engine.MyAdListener. The looper field links the two halves: load stores the looper it prepared,
 * and the load-result callbacks call quitLooper, which ends Looper.loop and lets load return.
 * Engine creates a new instance for each attempt.
 */
package com.torronia.screenlocker.ui.loader;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MVLoader {

    /**
     * Set only when load prepared a looper on a thread that had none. On threads that already had
     * one it stays null, and quitLooper does nothing.
     */
    private Looper looper;

    //加载广告
    public void load(Context context, final byte type, boolean isChache, final String unitId, final Engine.MyAdListener listener) {
         Log.i("ZST_AD","mv loadAd new  ..");
        // Gives the calling thread a Looper if it has none, so the SDK can deliver callbacks on
        // it; that looper runs until the ad's load result quits it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
            looper = Looper.myLooper();
        }
        switch (type) {
            case 1:
                loadNativeAd(context, unitId, listener);
                break;
            case 2:
                loadInterstitialAd(context, unitId, listener);
        }
        // A thread that already had a looper, for example the main thread, returns at once.
        if (looper != null) {
            Looper.loop();
        }
    }

    private void quitLooper() {
        if (looper != null) {
            // Looper.quit ends the loop without handling messages still queued, so load returns
            // once the callback that called this finishes.
            looper.quit();
        }
    }

    //加载原生广告
    public void loadNativeAd(final Context context, final String unitId, final Engine.MyAdListener listener) {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitId);
        // ad_num is set to 1, the same value preloadAd sends.
        properties.put("ad_num", 1);
        final MvNativeHandler nativeHandler = new MvNativeHandler(properties, context);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // The loop is ended first, whatever the result contains, so load unblocks on every
                // outcome of this callback.
                quitLooper();
                if (list != null && list.size() > 0) {
                    // Any non-empty result also triggers preloadAd for the same unit id.
                    preloadAd(unitId);
                }
                // 列表为空时没有可用的广告
                Campaign campaign = (list != null && list.size() > 0) ? list.get(0) : null;
                if (campaign != null) {
                    // An empty or null list, and campaign types 6, 7 and 3, end with only a log
                    // line: the listener receives neither onSuccess nor onFail.
                    if (campaign.getType() == 6) {
                        //在此处置入AdMob
                        Log.i("ZST_AD", "AdMob");

                    } else if (campaign.getType() == 7) {
                        //在此处置入myTarge
                        Log.i("ZST_AD", "MyTager");

                    } else if (campaign.getType() == 3) {
                        //在此处置入Fb
                        Log.i("ZST_AD", "facebook");

                    } else {
                        Log.i("ZST_AD", "MobVista");
                        // All other types fill every descriptive field from the campaign, keep the
                        // Campaign as the ad object and store the handler next to it.
                        AdData adData = new AdData<>();
                        adData.setTimestamp(System.currentTimeMillis());
                        adData.setPlatform((byte) 4);
                        adData.setTitle(campaign.getAppName());
                        adData.setDescription(campaign.getAppDesc());
                        adData.setIconUrl(campaign.getIconUrl());
                        adData.setCallToAction(campaign.getAdCall());
                        adData.setImageUrl(campaign.getImageUrl());
                        adData.setAd(campaign);
                        adData.setNativeHandler(nativeHandler);
                        //将广告缓存加入缓存池
                        AdsCache.getInstance().put(unitId, adData);
                        listener.onSuccess(adData);

                    }
                }
            }

            @Override
            public void onAdLoadError(String s) {
                Log.i("ZST_AD", "onAdLoadError");
                // Errors also end the loop, so a blocked load returns.
                quitLooper();
                // A message equal to "1111" is dropped with no callback. Any other message fails
                // the attempt with code -100, which lets the engine retry with the next platform.
                if (!s.equals("1111")) {
                    listener.onFail((byte) 4, s, -100);
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onAdClick(Campaign campaign) {
                listener.onClicked((byte) 4);
            }
        });
        // Here onStart follows the handler's load() call, the reverse of the interstitial path,
        // where onStart comes first.
        nativeHandler.load();
        listener.onStart((byte) 4);
    }

    //加载插页广告
    public void loadInterstitialAd(final Context context, final String unitId, final Engine.MyAdListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // The unit id is passed to the handler under the key "unit_id".
        map.put("unit_id", unitId);
        final MVInterstitialHandler interstitialHandler = new MVInterstitialHandler(context, map);
        if (listener != null) {
            listener.onStart((byte) 4);
        }
        interstitialHandler.preload();
        interstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                Log.i("ZST_AD", "onInterstitialLoadSuccess");
                // Only the two load-result callbacks quit the looper. Show, click and close
                // callbacks leave it running.
                quitLooper();
                if (listener != null) {
                    AdData adData = new AdData<>();
                    adData.setTimestamp(System.currentTimeMillis());
                    adData.setPlatform((byte) 4);
                    adData.setAd(interstitialHandler);
                    //将广告加入缓存池
                    AdsCache.getInstance().put(unitId,adData);
                    listener.onSuccess(adData);
                }
            }

            @Override
            public void onInterstitialLoadFail(String s) {
                Log.i("ZST_AD", "onInterstitialLoadFail errorMsg:" + s);
                quitLooper();
                if (listener != null) {
                    // Like native errors, the SDK message is kept and the code is fixed at -100.
                    listener.onFail((byte) 4, s, -100);
                }
            }

            @Override
            public void onInterstitialShowSuccess() {
                Log.i("ZST_AD", "onInterstitialShowSuccess");
                if (listener != null) {
                    listener.onImpression((byte) 4);
                }
            }

            @Override
            public void onInterstitialShowFail(String s) {
                Log.i("ZST_AD", "onInterstitialShowFail errorMsg:" + s);
                if (listener != null) {
                    // A failure to show goes through the same onFail as a load failure, so with
                    // retryOnFail set the engine starts another attempt.
                    listener.onFail((byte) 4, s, -100);
                }
            }

            @Override
            public void onInterstitialClosed() {
                // Closing only logs. Unlike the other loaders, no onCancel is sent, so RequestCall
                // does not leave RequestPool on close.
                Log.i("ZST_AD", "onInterstitialClosed");
            }

            @Override
            public void onInterstitialAdClick() {
                Log.i("ZST_AD", "onInterstitialAdClick");
                if (listener != null) {
                    listener.onClicked((byte) 4);
                }
            }
        });
    }

    // 1.preload data
    private void preloadAd(final String unitId) {
        // Uses the SDK-wide instance with layout_type 0, the unit id and ad_num 1.
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> map = new HashMap<>();
        map.put("layout_type", 0);
        map.put("unit_id", unitId);
        map.put("ad_num", 1);
        sdk.preload(map);
    }
}
