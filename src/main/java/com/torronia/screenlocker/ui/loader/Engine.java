/*
 * Drives one RequestCall through its candidate ad networks until one succeeds or none are left.
 * start first asks AdsCache for each unit id and returns the first cached entry it finds.
 * Otherwise tryNextPlatform removes the head of the request's pending-platform list and hands it
 * to the matching loader with a fresh MyAdListener. Loader callbacks come back through
 * MyAdListener. When retryOnFail is set, a failure calls start again, which tries the cache again
 * and then the next platform. Because the pending list is consumed, each platform is attempted at
 * most once per request.
 */
package com.torronia.screenlocker.ui.loader;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class Engine {

    private RequestCall request;
    private ICallBack callBack;

    public Engine(RequestCall request, ICallBack callBack) {
        if (request != null) {
            this.request = request;
        }
        if (callBack != null) {
            this.callBack = callBack;
        }
    }

    /**
     * 开始请求广告
     *
     * @param context
     */
    public void start(Context context) {
        if (request.getCancelled()){
            Log.i("ZST_AD","engine cancle ..");
            return;
        }
        // Unit ids are checked in map iteration order. A cache hit goes straight to onSuccess
        // without any onStart.
        if (request.getUseCache()) {
            for (String unitId : request.getUnitIds().values()) {
                AdData adData = AdsCache.getInstance().nextAd(unitId);
                if (adData != null) {
                    callBack.onSuccess(adData);
                    return;
                }
            }
        }
        tryNextPlatform(context);
    }

    /**
     * 尝试下一个平台
     *
     * @param context
     */
    private void tryNextPlatform(Context context) {
        // This is the request's own list, so removing from it permanently advances the request.
        // With [2, 4] and retry set, the first attempt uses AMLoader; a failure leaves [4] for
        // MVLoader; a second failure leaves [] and produces onFail(-1, "platform is null", -100).
        List<Byte> platforms = request.getPendingPlatforms();
        if (platforms.size() == 0) {
            callBack.onFail((byte)-1,"platform is null",-100);
            Log.i("ZST_AD","platforms is null ..");
            return;
        }
        byte platform = platforms.remove(0);
        Log.i("eng","engine平台："+platform);
        // A key other than 1, 2 or 4 is removed here, and no loader or callback follows for this
        // attempt.
        switch (platform) {
            case 4:
                // The request's platform byte becomes the loader's type argument, and the unit id
                // is looked up under the same key that chose the loader.
                new MVLoader().load(
                        context,
                        request.getPlatform(),
                        request.getUseCache(),
                        request.getUnitIds().get((byte) 4),
                        new MyAdListener(context));
                break;
            case 1:
                Log.i("eng", "engine: faceBook");
                new FBLoader().load(context, request.getPlatform(), request.getUseCache(),
                        request.getUnitIds().get((byte) 1),
                        new MyAdListener(context));
                break;
            case 2:
                Log.i("eng", "engine: admod");
                new AMLoader().load(
                        context,
                        request.getPlatform(),
                        request.getUseCache(),
                        request.getUnitIds().get((byte) 2),
                        new MyAdListener(context));
                break;
        }
    }

    /**
     * Being an inner class, it reads the enclosing engine's request and callBack. Each loader
     * attempt gets its own instance, and every callback returns early once the request is
     * cancelled.
     */
    public class MyAdListener {

        private Context context;

        public MyAdListener(Context context) {
            this.context = context;
        }

        public void onStart(byte platform) {
            Log.i("ZST_AD","onStart ..");
            if (request.getCancelled()) {
                return;
            }
            callBack.onStart(platform);
        }

        public void onCancel() {
            if (request.getCancelled()) {
                return;
            }
            Log.i("eng",request.getCancelled()+">>>isCancel");
            callBack.onCancel(true);
        }

        public void onSuccess(AdData adData) {
            Log.i("ZST_AD","onSuccess ..");
            if (request.getCancelled()) {
                return;
            }
            callBack.onSuccess(adData);
        }

        public void onFail(byte errorType, String errorMsg, int errorCode) {
            Log.i("ZST_AD","onFail ..");
            if (request.getCancelled()) {
                return;
            }
            // The failure is forwarded before any retry. With three platforms and retry on, the
            // caller can therefore see three network failures plus the final "platform is null"
            // failure.
            callBack.onFail(errorType, errorMsg, errorCode);
            Log.i("ZST_AD","onFail try again..");
            if (request.getRetryOnFail()) {
                start(context);
            }
        }


        public void onClicked(byte platform) {
            Log.i("ZST_AD","onClicked ..");
            if (request.getCancelled()) {
                return;
            }
            if (request.getActionListener() != null) {
                // The byte is autoboxed to Byte to match IActionListener.onAction.
                request.getActionListener().onAction(platform);
            }
        }

        public void onImpression(byte platform) {
            Log.i("ZST_AD","onLoggingImpression ..");
            if (request.getCancelled()) {
                return;
            }
            if (request.getImpressionListener() != null) {
                request.getImpressionListener().onImpression(platform);
            }
        }
    }
}
