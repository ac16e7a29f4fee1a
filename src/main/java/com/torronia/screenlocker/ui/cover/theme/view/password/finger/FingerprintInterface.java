/*
 * Abstract fingerprint backend with one lazily chosen process-wide instance: getInstance returns
 * the Samsung Pass implementation when the device is a Samsung device and that implementation
 * reports the feature available, and otherwise a backend that is never available, has no
 * fingerprint and ignores listening calls.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.finger;

import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPassCodeListener;
import com.samsung.android.sdk.SsdkVendorCheck;

/**
 * 指纹接口
 */
public abstract class FingerprintInterface {

    /**
     * Fallback so callers of getInstance never get null.
     */
    static FingerprintInterface noOpInstance = new FingerprintInterface() {
        @Override
        public void startListening(IPassCodeListener passCodeListener) {

        }

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean hasRegisteredFingerprint() {
            return false;
        }

        @Override
        public void stopListening() {

        }
    };

    private static FingerprintInterface instance;

    public static FingerprintInterface getInstance() {
        if (null == instance) {
            synchronized (FingerprintInterface.class) {
                if (null == instance) {
                    // The fallback is set before probing, and the choice is never re-evaluated
                    // afterwards.
                    instance = noOpInstance;
                    FingerprintSumsungPass fingerprintSumsungPass = new FingerprintSumsungPass();
                    if (SsdkVendorCheck.isSamsungDevice() && fingerprintSumsungPass.isAvailable()) {
                        instance = fingerprintSumsungPass;
                    }
                }
            }
        }
        return instance;
    }

    public abstract void startListening(IPassCodeListener passCodeListener);

    public abstract boolean isAvailable();

    public abstract boolean hasRegisteredFingerprint();

    public abstract void stopListening();

}
