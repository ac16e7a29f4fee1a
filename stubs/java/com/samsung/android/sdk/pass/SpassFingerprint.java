// Stand-in for the Samsung Pass SDK's SpassFingerprint, which no registry serves: no fingerprints, identify can't start.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    /** Always throws, as Samsung Pass is unsupported; the listener is never called. */
    public void startIdentify(IdentifyListener listener) {
        throw new SpassInvalidStateException("Samsung Pass is not supported on this device");
    }

    public void cancelIdentify() {
    }
}
