/*
 * Always sets a fixed sender label, then takes as content the first line after the sub-lines or,
 * when there are no more lines, the last sub-line. The handled flag is not touched here.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

/**
 * Creates a message for Outlook.
 */
public final class OutlookMessage extends NotificationMsgAndroid40 {

    public OutlookMessage() {
        super(2002);
        this.setMode(2);
    }

    @Override
    protected final void parseContent(List<KMessage> notifications) {
        List<String> nonTextLines = getSubLines();
        List<String> lines = getLines();
        String from = "Outlook";

        setSender(from);
        if (lines.size() > nonTextLines.size()) {
            // The first line past the sub-lines sits at the index equal to the sub-line count; 2
            // sub-lines and 3 lines give index 2.
            String text = lines.get(nonTextLines.size());
            setContent(text);
        } else {
            // With an empty sub-line list and no lines, the index is -1 and get throws
            // IndexOutOfBoundsException.
            String last = nonTextLines.get(nonTextLines.size() - 1);
            setContent(last);
        }
    }
}
