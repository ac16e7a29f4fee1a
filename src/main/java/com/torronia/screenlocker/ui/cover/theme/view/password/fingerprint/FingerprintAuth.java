/*
 * Picks the process-wide fingerprint backend lazily, using double-checked locking. getInstance
 * starts from the DISABLED stub, whose methods report no support and do nothing. It switches to
 * SamsungFingerprintAuth only on a Samsung device whose Pass SDK reports the feature enabled, and
 * later calls keep that choice.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint;

import com.torronia.screenlocker.ui.cover.theme.view.password.listener.FingerprintCallback;
import com.samsung.android.sdk.SsdkVendorCheck;

public abstract class FingerprintAuth {
    private static FingerprintAuth instance;

    /**
     * Fallback returned when the Samsung check fails.
     */
    static FingerprintAuth DISABLED = new FingerprintAuth() {
        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean hasEnrolledFingerprint() {
            return false;
        }

        @Override
        public void setCallback(FingerprintCallback callback) {
        }

        @Override
        public void cancel() {
        }
    };

    public static FingerprintAuth getInstance() {
        if (instance == null) {
            synchronized (FingerprintAuth.class) {
                if (instance == null) {
                    instance = DISABLED;
                    SamsungFingerprintAuth samsungAuth = new SamsungFingerprintAuth();
                    if (SsdkVendorCheck.isSamsungDevice() && samsungAuth.isAvailable()) {
                        instance = samsungAuth;
                    }
                }
            }
        }
        return instance;
    }

    public abstract boolean isAvailable();

    public abstract boolean hasEnrolledFingerprint();

    public abstract void setCallback(FingerprintCallback callback);

    public abstract void cancel();

}
