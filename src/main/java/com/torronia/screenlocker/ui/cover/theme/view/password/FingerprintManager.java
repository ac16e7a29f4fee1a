/*
 * Holds one shared, lazily created instance with fields for a fingerprint compat manager and the
 * cancellation signal of a scan.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹扫描管理类
 */

public class FingerprintManager {

    private FingerprintManagerCompat compat;
    private CancellationSignal cancelSignal;


    private static FingerprintManager instance = null;

    public static FingerprintManager getInstance() {

        // Double-checked locking: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (FingerprintManager.class) {
                if (instance == null) {
                    instance = new FingerprintManager();
                }
            }
        }
        return instance;
    }

    public void cancelAuthentication() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            // Clearing the signal makes a repeated cancel, including the one inside release, a
            // no-op.
            cancelSignal = null;
        }
    }


    public void release() {
        cancelAuthentication();

        compat = null;
    }
}
