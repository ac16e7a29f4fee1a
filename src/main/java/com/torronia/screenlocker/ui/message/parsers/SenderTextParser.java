/*
 * Splits the third text at the first ": " or full-width colon plus space into sender and text.
 * Without a usable separator it marks itself finished, keeps the whole text and hides the entry.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class SenderTextParser extends DeferredParser {
    public SenderTextParser() {
        super(1012);
        this.setCategory(2);
    }

    @Override
    protected final void parseMessages(List<ParsedMessage> messages) {
        // Priority is set before parsing, so it holds on both outcomes.
        this.setPriority(this.getLastNumber());

        String text = this.getText3();

        int pos = text.indexOf(": ");
        int pos2 = text.indexOf("：" + " ");
        if (pos != -1) {
            if (pos2 != -1)
                pos = Math.min(pos, pos2);
        } else {
            pos = pos2;
        }
        if (pos == -1 || pos == 0) {
            this.markFinished();

            this.setText(text);
            this.setShowFlag(false);
        } else {
            this.setSender(text.substring(0, pos));
            this.setText(text.substring(pos + ": ".length()));
            this.setShowFlag(true);
        }
    }
}
