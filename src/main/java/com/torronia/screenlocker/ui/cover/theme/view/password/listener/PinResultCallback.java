package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

/**
 * Result callbacks emitted by the pin pad while a new password is entered.
 */
public interface PinResultCallback {
    /**
     * onStep fires on each confirm press; onPasswordSubmitted delivers the confirmed password.
     */
    void onStep(int step);
    void onPasswordSubmitted(int action, String result);
}
