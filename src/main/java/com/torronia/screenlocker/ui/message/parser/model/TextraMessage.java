/*
 * Takes the last inbox line of the big content view as content, drops its first space-separated
 * word and a following "AM " or "PM ", and always marks the message resolved. For example, in
 * "10:30 PM Hello" the space is at 5, which leaves "PM Hello" and then "Hello".
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.NotificationViewIdHelper;

import java.util.List;

public final class TextraMessage extends NotificationMsgAndroid40 {

    public TextraMessage() {
        super(1058);
        this.setLevel(2);
    }

    @Override
    protected final void parseBody(final List<KMessage> list) {
        final List<String> inboxTexts = NotificationViewIdHelper.getInboxTexts(this.getNotificationData().getBigContentView());
        if (inboxTexts.size() > 0) {
            String s = inboxTexts.get(inboxTexts.size() - 1);
            final int index = s.indexOf(" ");
            // A line that starts with a space or has none is kept whole.
            if (index != 0 && index != -1) {
                s = s.substring(index + 1);
            }
            this.setContent((s.startsWith("AM ") || s.startsWith("PM ")) ? s.substring(3) : s);
            this.setResolved(true);
            return;
        }
        this.setResolved(true);
    }
}
