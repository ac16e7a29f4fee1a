/*
 * Keeps one process-wide instance that holds a fingerprint manager and the cancellation signal of
 * a pending fingerprint request. cancelListening cancels that signal and drops it, and reset does
 * the same and also drops the manager.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Fingerprint Recognition Core
 */

public class FingerprintController {
    private static FingerprintController instance;

    /**
     * Creates the instance on the first call under the class lock, and checks again inside the
     * lock so two callers racing here don't both construct one.
     */
    public static FingerprintController getInstance() {
        if (instance == null) {
            synchronized (FingerprintController.class) {
                if (instance == null) {
                    instance = new FingerprintController();
                }
            }
        }
        return instance;
    }

    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;

    public void cancelListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Nulled so a second call does not cancel the same signal again.
            cancellationSignal = null;
        }
    }

    public void reset() {
        cancelListening();
        fingerprintManager = null;
    }
}
