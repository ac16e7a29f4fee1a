/*
 * Pulls a sender and content from the chat name, the text and the lines. A blank chat name clears
 * everything, marks the message handled and returns early. Without lines, text containing "@"
 * triggers the fallback, and when that text differs from the chat name, the chat name becomes the
 * content under a fixed sender label. With lines, the first line after the sub-lines is split at
 * its first double space.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.List;

/**
 * Creates a message for MeowChat.
 */
public final class MeowchatMessage extends CustomNotificationMsgAndroid40 {

    public MeowchatMessage() {
        super(1051);
        this.setMode(2);
    }

    @Override
    protected final void parseBody(List<KMessage> notifications) {
        if (StringUtils.isBlank((CharSequence) getChatName())) {
            setSender(null);
            setContent(null);
            setHandled(true);
            return;
        }
        List<String> lines = getLines();
        // An empty line list with no "@" in the text is only marked handled, and sender and
        // content are left as they are.
        if (lines.size() == 0) {
            if (getText().contains("@")) {
                if (getChatName().equals(getText())) {
                    useFallback();
                    setHandled(true);
                } else {
                    setSender("MeowChat");
                    setContent(getChatName());
                    useFallback();
                    setHandled(true);
                }
            } else {
                setHandled(true);
            }
        } else {
            List<String> textLines = getSubLines();
            // At least two lines beyond the sub-lines are needed. No extra line uses the fallback
            // and reports unhandled, while exactly one extra line is only marked handled.
            if (lines.size() <= textLines.size()) {
                useFallback();
                setHandled(false);
            } else if (lines.size() - textLines.size() == 1) {
                setHandled(true);
            } else {
                // the first line after the sub lines holds "sender  content"
                String line = lines.get(textLines.size());
                int p = line.indexOf("  ");
                // p == 0 would give an empty sender, so it is treated like a missing delimiter.
                if (p == -1 || p == 0) {
                    useFallback();
                    setHandled(false);
                } else {
                    // There is no trimming, so "Kim  hello" gives p = 3, sender "Kim" and content
                    // "hello", with any further spaces kept.
                    setSender(line.substring(0, p));
                    setContent(line.substring(p + 2));
                    setHandled(true);
                }
            }
        }
    }

}
