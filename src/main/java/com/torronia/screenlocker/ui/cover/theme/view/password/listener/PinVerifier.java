package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

/**
 * Callbacks used by the pin pad while verifying a password.
 */
public interface PinVerifier {
    /**
     * Value compared against the typed digits; a long one is compared as a hash.
     */
    String getStoredPassword();
    void onVerifyResult(int result);
    void onInputChanged(String currentInput);
    void onVerifyFailed(int remainingAttempts);
    void onAttemptCount(int attemptCount);
}
