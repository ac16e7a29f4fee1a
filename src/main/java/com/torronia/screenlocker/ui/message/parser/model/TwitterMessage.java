/*
 * Uses the ticker text and the collapsed and expanded view texts to decide whether to drop, keep
 * or re-split a notification. The extended layout reads the handle and the text from different
 * expanded indices than the other layouts.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.List;

public final class TwitterMessage extends AbstractNotificationMessage {

    public TwitterMessage() {
        super(1045, 2);
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        // An empty ticker drops the message.
        if (StringUtils.isEmpty((CharSequence)this.getTickerText())) {
            this.setSender(null);
            this.setContent(null);
            this.setResolved(true);
            return;
        }
        final List<String> viewTexts = this.getViewTexts();
        final List<String> expandedTexts = this.getExpandedViewTexts();
        if (isSimpleLayout) {
            if (this.getTitle().equals(this.getTickerText())) {
                this.setSender(null);
                this.setContent(null);
                this.setResolved(true);
                return;
            }
        }
        else if (expandedTexts.size() == 0) {
            this.setSender(null);
            this.setContent(null);
            this.setResolved(true);
            return;
        }
        boolean nothingToSplit;
        int textIndex;
        int nameIndex;
        if (isExtendedLayout) {
            // Extended layout: exactly one extra expanded text means nothing to split, with the
            // handle at index 1 and the text at 4. Otherwise, no extra expanded texts means
            // nothing to split, with the handle at 2 and the text at 3.
            nothingToSplit = expandedTexts.size() - viewTexts.size() == 1;
            textIndex = 4;
            nameIndex = 1;
        }
        else {
            nothingToSplit = expandedTexts.size() <= viewTexts.size();
            textIndex = 3;
            nameIndex = 2;
        }
        if (nothingToSplit) {
            this.setResolved(true);
            return;
        }
        // If there are too few expanded texts to reach the text index, the fields are cleared and
        // the message is left unresolved.
        if (expandedTexts.size() <= textIndex) {
            this.setSender(null);
            this.setContent(null);
            this.setResolved(false);
            return;
        }
        final String handle = expandedTexts.get(nameIndex);
        if (handle.startsWith("@") && !handle.contains(" ")) {
            final String line = expandedTexts.get(textIndex);
            final String ticker = this.getTickerText();
            // The ticker must follow a prefix, and the character before it counts as a separator:
            // "Ann hello" with ticker "hello" gives index 4 and sender "Ann".
            final int index = line.indexOf(ticker);
            // A ticker that is missing or at the very start leaves the fields as they are,
            // unresolved.
            if (index == -1 || index == 0) {
                this.setResolved(false);
                return;
            }
            this.setSender(line.substring(0, index - 1));
            this.setContent(ticker);
            this.setResolved(true);
        }
        else {
            this.setResolved(true);
        }
    }
}
