/*
 * Rewrites a missed-call notification into a sender and text. With few title lines the sender is
 * treated as a single caller or as a summary header. With more, it parses the last body line: its
 * first line holds "name : message", and following lines are appended until the next such pair.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class MissedCallParser extends BaseNotificationParser {
    public MissedCallParser() {
        super(1057, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        final List<String> titleLines = this.getTitleLines();
        final List<String> bodyLines = this.getBodyLines();

        // Up to 3 title lines on API 21 and later, or 2 below, count as the simple case.
        int maxTitleLines = this.isApi21OrLater ? 3 : 2;
        if (titleLines.size() <= maxTitleLines) {
            // simple sender
            boolean isSuccess = true;
            final String sender = this.getSender();
            // A sender such as "New call from Ann" becomes "Ann" with the text untouched; any
            // other sender moves into the text under the label "Missed call(s)".
            if (sender.toLowerCase().startsWith("new ")) {
                int pos = sender.indexOf(" from ");
                if (pos != -1) {
                    this.setSender(sender.substring(pos + " from ".length()));
                    this.setShowFlag(true);
                    isSuccess = false;
                }
            }

            if (isSuccess) {
                this.setSender("Missed call(s)");
                this.setText(sender);
                this.setShowFlag(true);
            }
        } else {
            final String bodyLine = bodyLines.get(bodyLines.size() - 1);
            final String[] parts = bodyLine.split("\n");
            // A last body line with fewer than two lines hides the entry.
            if (parts.length < 2) {
                this.setSender(null);
                this.setText(null);
                this.setShowFlag(false);
                return;
            }

            final String firstLine = parts[0];
            String sender = null;
            String message = null;

            // E.g. "Ann : Call me\nlater\nBob : hi" gives sender "Ann" and text "Call me\nlater";
            // with no " : ", or one at the start, the whole first line becomes the text under
            // "Missed call(s)".
            int pos = firstLine.indexOf(" : ");
            if (pos == -1 || pos == 0) {
                message = firstLine;

                sender = "Missed call(s)";
            } else {
                sender = firstLine.substring(0, pos);
                message = firstLine.substring(pos + (" : ").length());

                for (int i = 1; i < parts.length; ++i) {
                    if (parts[i].contains(" : ")) {
                        break;
                    } else {
                        message += "\n" + parts[i];
                    }
                }
            }

            this.setSender(sender);
            this.setText(message);
            this.setShowFlag(true);
        }
    }
}
