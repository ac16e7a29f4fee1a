/*
 * Drops notifications whose lowercased title equals the app name by clearing sender and content
 * and marking them resolved; a null title leaves the message unchanged.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class TictocMessage extends AbstractNotificationMessage {
    public TictocMessage() {
        super(1032);
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        final String title = this.getTitle();
        if (title != null && title.toLowerCase().equals("tictoc")) {
            this.setSender(null);
            this.setContent(null);
            this.setResolved(true);
        }
    }
}
