/*
 * Builds content from the inbox texts in the notification's views, joined by newlines in reverse
 * order. Body lines with no actions show the message with sender and content cleared. No body
 * lines only sets emptyHistory and returns.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.NotificationViewIdHelper;

import java.util.List;

public final class KICQMessage extends NotificationMsgAndroid40 {
    private boolean emptyHistory;

    public KICQMessage() {
        super(1026);
        this.emptyHistory = false;
        setPriority(2);
    }

    @Override
    protected final void parseContent(List<KMessage> pMessages) {
        if (getNotification().getActionCount() == 0 &&
                getBodyLines().size() != 0) {
            setSender((String) null);
            setContent((String) null);
            setVisible(true);
            return;
        }

        if (getBodyLines().size() == 0) {
            this.emptyHistory = true;
            return;
        }

        this.emptyHistory = false;
        List<String> messages = NotificationViewIdHelper.getInboxTexts(
                getNotification().getViews());
        int messageCount = messages.size();
        if (messageCount == 0) {
            setVisible(true);
            return;
        }

        StringBuilder sb = new StringBuilder();
        int j = 0;
        while (j < messageCount) {
            if (j != 0) {
                sb.append("\n");
            }
            // Texts A, B, C in the views become "C\nB\nA".
            sb.append(messages.get(messageCount - 1 - j));
            j++;
        }
        setContent(sb.toString());
        setVisible(true);
    }
}
