/*
 * Splits raw text into a sender and content at the earlier of ": " or a full-width colon plus
 * space, after stamping the notification time. Text with no usable separator is kept whole as
 * hidden fallback content.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class HangoutsMessage extends CustomNotificationMsgAndroid40 {

    public HangoutsMessage() {
        super(1012);
        setPriority(2);
    }

    @Override
    protected final void parseBody(List<KMessage> pMessages) {
        setTimestamp(getNotificationTime());
        String text = getRawText();
        int pos1 = text.indexOf(": ");
        int pos2 = text.indexOf("\uff1a "); // Full width colon
        int pos;
        if(pos1 == -1) {
            pos = pos2;
        } else if(pos2 == -1) {
            pos = pos1;
        } else {
            pos = Math.min(pos1, pos2);
        }
        if(pos != -1 && pos != 0) {
            setSender(text.substring(0, pos));
            setContent(text.substring(pos + 2));
            setVisible(true);
        } else {
            // useFallback makes the message visible, so visibility is set back to false after it.
            useFallback();
            setContent(text);
            setVisible(false);
        }
    }
}
