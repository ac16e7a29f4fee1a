// Stand-in for the CloudTech ads SDK (CTService), which no registry serves: never fills: getAdvanceNative reports onAdviewGotAdFail on the main Looper.
package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CTService {

    /** Reports the failure with an empty ad object, on the main thread; a null listener hears nothing. */
    public static void getAdvanceNative(String slotId, final Context context, CTImageRatioType ratio,
                                        final CTAdEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdviewGotAdFail(new CTAdvanceNative(context));
            }
        });
    }
}
