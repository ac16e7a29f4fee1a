/*
 * Abstract base that lets subclasses flag a message as parsed by fallback, which also makes it
 * visible.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public abstract class CustomNotifitionMsg extends AbstractNotificationMessage {

    private boolean fallbackUsed = false;
    private boolean ignored = false;

    protected CustomNotifitionMsg(int pType) {
        super(pType);
    }

    protected final void useFallback() {
        fallbackUsed = true;
        setVisible(true);
    }
}
