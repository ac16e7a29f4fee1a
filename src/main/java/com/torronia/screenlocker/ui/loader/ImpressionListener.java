package com.torronia.screenlocker.ui.loader;

/**
 * Receives ad impression events.
 */
public interface ImpressionListener {
    /**
     * Ad is shown to user
     * @param platform platform constant
     */
    void onImpression(byte platform);
}
