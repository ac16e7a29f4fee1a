// Part of the Facebook Audience Network stand-in (not an SDK class): posts the no-fill error to a listener on the main Looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    interface ListenerSource {
        AdListener current();
    }

    private NoFill() {
    }

    /** The listener is read when the error is delivered, so one set just after load still hears it. */
    static void post(final Ad ad, final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.current();
                if (listener != null) {
                    listener.onError(ad, AdError.noFill());
                }
            }
        });
    }
}
