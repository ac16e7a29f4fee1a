/*
 * Multi-line parser with id 1058 and category 2. It takes the last inbox line as the text after
 * dropping its first word and a following "AM " or "PM " marker. The show flag is set true in
 * every case.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.NotificationViewIds;

import java.util.List;

public final class TimestampMessage extends MultiLineMessage {

    public TimestampMessage() {
        super(1058);
        setCategory(2);
    }

    @Override
    protected final void setTitleLines(final List<ParsedMessage> output) {
        final String msgPrefix1 = "PM ";
        final String msgPrefix2 = "AM ";
        List<String> title = NotificationViewIds.getInboxLines(getInfo().getInboxViewMap());
        if (title.size() > 0) {
            String message = title.get(title.size() - 1);
            final int posBreakNumber = message.indexOf(" ");
            // A line with no space, or one starting with a space, is kept whole. Otherwise
            // everything up to the first space goes, so "10:15 PM See you" becomes "PM See you".
            if (posBreakNumber != 0 && posBreakNumber != -1) {
                message = message.substring(posBreakNumber + 1);
            }
            if (message.startsWith(msgPrefix1) || message.startsWith(msgPrefix2)) {
                // Both prefixes are three characters long, so one length serves: "PM See you"
                // becomes "See you".
                message = message.substring(msgPrefix1.length());
            }
            setText(message);
            setShowFlag(true);
        } else {
            // With no inbox lines the existing text is left unchanged.
            setShowFlag(true);
        }
    }
}
