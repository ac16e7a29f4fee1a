/*
 * Shows or hides a PIN guide and supplies its text.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

public interface IPGPinGuide {
    void showGuide();

    void hideGuide();

    String getGuideText();
}
