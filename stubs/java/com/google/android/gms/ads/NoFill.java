// Part of the Google Mobile Ads stand-in (not an SDK class): posts onAdFailedToLoad(NO_FILL) on the main Looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    /** Error code for "the request was fine but no ad was returned". */
    static final int ERROR_CODE_NO_FILL = 3;

    interface ListenerSource {
        AdListener current();
    }

    private NoFill() {
    }

    /** The listener is read when the failure is delivered, so one set just after loadAd still hears it. */
    static void post(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.current();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
