// Stand-in for the Mobvista SDK (MVInterstitialHandler), which no registry serves: never fills: preload() reports onInterstitialLoadFail("no fill") on the main Looper.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MVInterstitialHandler {

    private InterstitialListener listener;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
    }

    /** The listener is read when the failure is delivered, so one set just after preload still hears it. */
    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = listener;
                if (l != null) {
                    l.onInterstitialLoadFail("no fill");
                }
            }
        });
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }
}
