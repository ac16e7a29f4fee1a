/*
 * Builds one text from an inbox-style notification's lines, listing them in reverse of the order
 * the view map returns them. A zero count with body lines clears sender and text. No body lines
 * only records that fact in a flag and returns.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.NotificationViewIds;

import java.util.List;

public final class MultiLineParser extends MultiLineMessage {
    public MultiLineParser() {
        super(1026);
        this.setCategory(2);
    }

    /**
     * Reset on each call; true only when the latest call found no body lines.
     */
    private boolean hasNoLines = false;

    @Override
    protected final void setTitleLines(List<ParsedMessage> messages) {
        if (this.getInfo().getCount() == 0 && this.getBodyLines().size() != 0) {
            this.setSender(null);
            this.setText(null);
            this.setShowFlag(true);
        } else {
            final List<String> bodyLines = this.getBodyLines();

            if (bodyLines.size() == 0) {
                hasNoLines = true;
                // Returns before the show flag is set.
                return;
            } else {
                hasNoLines = false;
            }

            List<String> lines = NotificationViewIds.getInboxLines(this.getInfo().getInboxViewMap());

            if (lines.size() != 0) {
                StringBuilder content = new StringBuilder();

                // Lines are joined in reverse, so [a, b, c] gives "c\nb\na"; with no lines the
                // text is left as it was.
                for (int i = 0; i < lines.size(); ++i) {
                    if (i != 0) {
                        content.append("\n");
                    }
                    content.append(lines.get(lines.size() - 1 - i));
                }

                this.setText(content.toString());
                this.setShowFlag(true);
            } else {
                this.setShowFlag(true);
            }
        }
    }
}
