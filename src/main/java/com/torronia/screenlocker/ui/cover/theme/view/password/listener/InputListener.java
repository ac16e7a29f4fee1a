package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

/**
 * Listener for digit input events pressed on the pin pad.
 */
public interface InputListener {
    /**
     * Receives one digit per press as text.
     */
    void onDigit(String digit);
}
