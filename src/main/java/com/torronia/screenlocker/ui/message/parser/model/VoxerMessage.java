/*
 * When the title is the app name, splits text such as "Ann: hi" at the first ": " into sender
 * "Ann" and content "hi". Text of two characters or fewer, text without the separator, or text
 * starting with it leaves the message unchanged, as does any other title.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.List;

public final class VoxerMessage extends AbstractNotificationMessage {
    public VoxerMessage() {
        super(1027, 2);
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        if (this.getTitle() != null && this.getTitle().toLowerCase().equals("voxer")) {
            final String text = this.getText();
            if (!StringUtils.isEmpty(text) && text.length() > 2) {
                final int index = text.indexOf(": ");
                if (index != -1 && index != 0) {
                    final String sender = text.substring(0, index);
                    final String content = text.substring(index + 2);
                    if (StringUtils.isEmpty(sender)) {
                        return;
                    }
                    this.setSender(sender);
                    this.setContent(content);
                }
            }
        }
    }
}
