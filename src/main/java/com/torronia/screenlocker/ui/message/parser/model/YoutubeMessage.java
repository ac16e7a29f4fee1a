/*
 * Leaves a title equal to the app name unchanged. When the text is the app name, it becomes the
 * sender and the title becomes the content. Every other case is cleared and marked resolved.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class YoutubeMessage extends AbstractNotificationMessage {
    public YoutubeMessage() {
        super(3001, 2);
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        final String title = this.getTitle();
        final String text = this.getText();
        if (title.toLowerCase().equals("youtube")) {
            return;
        }
        if (text.toLowerCase().equals("youtube")) {
            this.setSender(text);
            this.setContent(title);
        }
        else {
            this.setContent(null);
            this.setSender(null);
            this.setResolved(true);
        }
    }
}
