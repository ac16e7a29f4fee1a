/*
 * Rewrites multi-line mail notifications into a fixed sender label plus one line of text. Fewer
 * than three title lines clears sender and text and sets the flag false. From API 21, a non-blank
 * third title line is appended to the old sender; otherwise the body line just past the title
 * lines is used. Below 21, the choice depends on whether the second title line contains "@".
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

public final class MailRuMessage extends MultiLineMessage {

    public MailRuMessage() {
        super(2003);

        setCategory(2);
    }

    @Override
    protected final void setTitleLines(java.util.List<ParsedMessage> processed) {
        java.util.List<String> titleLines = getTitleLines();
        java.util.List<String> bodyLines = getBodyLines();

        String item;

        if (isApi21OrLater) {
            if (titleLines.size() >= 3) {
                if (!StringUtils.isBlank(titleLines.get(2))) {
                    item = titleLines.get(2);
                    String sender = getSender();
                    setSender("Mail.Ru");
                    setText(sender + " " + item);
                } else {
                    // Index titleLines.size() is the first body line beyond the title lines. With
                    // 3 title lines and 4 body lines it picks bodyLines.get(3); with 3 and 3
                    // everything is cleared instead.
                    if (bodyLines.size() <= titleLines.size()) {
                        setSender((String) null);
                        setText((String) null);
                        setShowFlag(false);
                    } else {
                        item = bodyLines.get(titleLines.size());
                        setSender("Mail.Ru");
                        setText(item);
                    }
                }
            } else {
                setSender((String) null);
                setText((String) null);
                setShowFlag(false);
            }
        } else {
            if (titleLines.size() >= 3) {
                // When "@" is present, the last title line is appended to the old sender, so
                // sender "x" and last line "y" give the text "x y".
                if (!titleLines.get(1).contains("@")) {
                    if (bodyLines.size() <= titleLines.size()) {
                        setSender((String) null);
                        setText((String) null);
                        setShowFlag(false);
                    } else {
                        item = bodyLines.get(titleLines.size());
                        setSender("Mail.Ru");
                        setText(item);
                    }
                } else {
                    item = titleLines.get(titleLines.size() - 1);
                    String sender = getSender();
                    setSender("Mail.Ru");
                    setText(sender + " " + item);
                }
            } else {
                setSender((String) null);
                setText((String) null);
                setShowFlag(false);
            }
        }
    }
}
