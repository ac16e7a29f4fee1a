/*
 * Builds content from the sub-lines and the lines, under a fixed sender label, and the isReply
 * flag picks which sub-line is examined. Fewer than three sub-lines clear sender and content and
 * report the message unhandled. Content is either the first line after the sub-lines or the title
 * joined to a sub-line by a space. The paths that set content leave the handled flag unchanged.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.List;

/**
 * Creates a message for Mail.ru.
 */
public final class MailRuMessage extends NotificationMsgAndroid40 {

    public MailRuMessage() {
        super(2003);
        this.setMode(2);
    }

    @Override
    protected final void parseContent(List<KMessage> notifications) {
        List<String> nonTextLines = getSubLines();
        List<String> lines = getLines();
        // For a reply, the third sub-line is the summary. A non-blank summary is appended to the
        // title.
        if (this.isReply) {
            if (nonTextLines.size() >= 3) {
                String summary = nonTextLines.get(2);
                // A blank summary is not used; the first line after the sub-lines becomes the content.
                if (StringUtils.isBlank(summary)) {
                    // The content line sits at the index equal to the sub-line count, so there
                    // must be more lines than sub-lines; 3 sub-lines and 4 lines give index 3.
                    if (lines.size() <= nonTextLines.size()) {
                        setSender(null);
                        setContent(null);
                        setHandled(false);
                    } else {
                        String text = lines.get(nonTextLines.size());
                        setSender("Mail.Ru");
                        setContent(text);
                    }
                } else {
                    String from = summary;
                    String title = getTitle();
                    setSender("Mail.Ru");
                    setContent(title + " " + from);
                }
            } else {
                // no luck
                setSender(null);
                setContent(null);
                setHandled(false);
            }
        } else {
            // Otherwise the second sub-line decides: if it contains "@", the title is joined to
            // the last sub-line. If not, the same first-line-after-sub-lines rule as for replies
            // applies.
            if (nonTextLines.size() >= 3) {
                String summary = nonTextLines.get(1);
                if (summary.contains("@")) {
                    // The last sub-line is at index size - 1, so 3 sub-lines give index 2.
                    String fromLine = nonTextLines.get(nonTextLines.size() - 1);
                    String title = getTitle();
                    setSender("Mail.Ru");
                    setContent(title + " " + fromLine);
                } else {
                    if (lines.size() <= nonTextLines.size()) {
                        setSender(null);
                        setContent(null);
                        setHandled(false);
                    } else {
                        String text = lines.get(nonTextLines.size());
                        setSender("Mail.Ru");
                        setContent(text);
                    }
                }
            } else {
                // no luck
                setSender(null);
                setContent(null);
                setHandled(false);
            }
        }

    }
}
