/*
 * Drops the account-setup prompt: when the lowercased title equals that prompt text, sender and
 * content are cleared and the message is marked resolved; other messages stay unchanged.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class TapatalkMessage extends AbstractNotificationMessage {

    public TapatalkMessage() {
        super(1021);
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        if ("set up your tapatalk id".equals(this.getTitle().toLowerCase())) {
            this.setSender(null);
            this.setContent(null);
            this.setResolved(true);
        }
    }
}
