// Stand-in for the Facebook Audience Network SDK (InterstitialAd), which no registry serves: never fills: loading reports a no-fill error.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Load; reports a no-fill error on the main thread. */
    public void a() {
        NoFill.post(this, new NoFill.ListenerSource() {
            @Override
            public AdListener current() {
                return listener;
            }
        });
    }
}
