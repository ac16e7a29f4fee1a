/*
 * Turns a notification's text lines into a sender and a message body. The parent's parse runs
 * parseContent only while the fallback flag is off. With no lines the message is marked handled
 * and sender and content are left as they are. With fewer than three lines, or a third line that
 * cannot be split, both are cleared and the message is reported unhandled. Otherwise the third
 * line is split at its first double space, and a sender name ending in "..." is widened from the
 * comma-separated notification text.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

/**
 * Kik Messenger.
 */
public final class KikMessage extends NotificationMsgAndroid40 {

    public KikMessage() {
        super(1016);
        this.setMode(2);
    }

    @Override
    protected final void parseContent(List<KMessage> notifications) {
        List<String> lines = getLines();
        if (lines.size() == 0) {
            setHandled(true);
        } else if (lines.size() < 3) {
            setContent(null);
            setSender(null);
            setHandled(false);
        } else {
            // the third line holds "sender  content"
            String text = lines.get(2);
            String delimiter = "  ";
            // Only the first double space splits the line, so later double spaces stay in the
            // content; "Ann  hi  there" gives p = 3, sender "Ann" and content "hi  there".
            int p = text.indexOf(delimiter);
            if (p == -1) {
                setContent(null);
                setSender(null);
                setHandled(false);
            } else {
                String from = text.substring(0, p).trim();
                String content = text.substring(p + delimiter.length()).trim();
                // A line that starts with the delimiter gives an empty sender, which is rejected
                // the same way as a missing delimiter.
                if (from.length() == 0) {
                    setContent(null);
                    setSender(null);
                    setHandled(false);
                } else {
                    if (from.endsWith("...")) {
                        // sender name was truncated, look for the full name in the text
                        String[] names = getText().split(", ");
                        if (names.length > 0) {
                            // Dropping the three dots gives the prefix to match: "Alexan..."
                            // becomes "Alexan", and the text "Bob, Alexandra" then yields
                            // "Alexandra". If no name matches, the dotted name is kept.
                            String shortName = from.substring(0, from.length() - 3);
                            for (String name : names) {
                                if (name.startsWith(shortName)) {
                                    from = name;
                                    break;
                                }
                            }
                        }

                    }
                    setSender(from);
                    setContent(content);
                    setHandled(true);
                }
            }

        }
    }

    @Override
    protected void parseFallback(List<KMessage> notifications) {
        List<String> lines = getLines();
        // A status of 0 clears and marks handled, non-empty lines clear and report unhandled, and
        // an empty line list only marks handled.
        if (getStatus() == 0) {
            setSender(null);
            setContent(null);
            setHandled(true);
        } else if (lines.size() != 0) {
            setSender(null);
            setContent(null);
            setHandled(false);
        } else {
            setHandled(true);
        }

    }
}
