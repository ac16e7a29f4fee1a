/*
 * Parser with id 1027 that, when the sender is "voxer" in any case, takes the real sender from the
 * text's leading "name: " part.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

import java.util.List;

public final class VoxerMessage extends BaseNotificationParser {

    public VoxerMessage() {
        super(1027, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        if (getSender() != null && getSender().toLowerCase().equals("voxer")) {
            final String text = getText();
            // Blank texts and texts of two characters or fewer are left unchanged.
            if (!StringUtils.isBlank(text) && text.length() > 2) {
                final String delimiter = ": ";
                final int posSender = text.indexOf(delimiter);
                // For "Sam: on my way" the index is 3, giving sender "Sam" and text "on my way". A
                // missing delimiter, or one at position 0, changes nothing.
                if (posSender != -1 && posSender != 0) {
                    final String sender = text.substring(0, posSender);
                    final String message = text.substring(posSender + delimiter.length());
                    // A whitespace-only name keeps the original fields, and the show flag is never
                    // touched here.
                    if (!StringUtils.isBlank(sender)) {
                        setSender(sender);
                        setText(message);
                    }
                }
            }
        }
    }
}
