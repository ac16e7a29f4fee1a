package com.torronia.screenlocker.ui.loader;

/**
 * Receives ad click events.
 */
public interface IActionListener {
    /**
     * Ad is clicked
     * @param platform platform constant
     */
    void onAction(Byte platform);
}
