// Stand-in for the Mobvista SDK (MvNativeHandler), which no registry serves: never fills: load() reports onAdLoadError("no fill") on the main Looper.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class MvNativeHandler {

    /** The message passed to onAdLoadError ("1111" would be ignored by the app, so not that). */
    private static final String NO_FILL = "no fill";

    private NativeListener.NativeAdListener listener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
    }

    /** A fresh, modifiable property map naming the unit. */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /** The listener is read when the error is delivered, on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeListener.NativeAdListener l = listener;
                if (l != null) {
                    l.onAdLoadError(NO_FILL);
                }
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
    }
}
