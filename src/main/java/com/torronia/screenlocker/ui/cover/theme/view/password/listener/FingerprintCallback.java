/*
 * SamsungFingerprintAuth reports identify results through onStatus and running failure counts
 * through onAttempts.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

/**
 * Callbacks for fingerprint events.
 */
public interface FingerprintCallback {
    void onMessage(String message);
    void onStatus(int status);
    void onFailure(int failCount);
    void onAttempts(int attemptCount);
    void onSuccess();
}
