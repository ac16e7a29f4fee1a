/*
 * Callback pair a caller implements to hear when an ad opens and when it closes.
 */
package com.torronia.screenlocker.ads;

public interface AdCloseListener {
    void onOpen();
    void onClose();
}
