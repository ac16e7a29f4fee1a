package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

/**
 * Control interface used to drive the pin pad.
 */
public interface PinPadController {
    /**
     * reset() restores the configured password length.
     */
    void reset();
    void setPasswordLength(int length);
    void setInputView(PinVerifier inputView);
    void setResultCallback(PinResultCallback callback);
    void setTipVisibility(int visibility);
}
