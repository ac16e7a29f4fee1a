package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

/**
 * Access to the text entered on the pin pad.
 */
public interface InputBuffer {
    /**
     * Operations on the digits entered on the pad.
     */
    void clearInput();
    void deleteLast();
    String getInput();
}
