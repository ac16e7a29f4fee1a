/*
 * Splits a ticker such as "sender: text" into sender and content. With no separator, it treats the
 * notification as a group and emits one copy per expanded line. An empty ticker, or one equal to
 * the app name, drops the message.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.List;

public final class ViberMessage extends AbstractNotificationMessage {
    private boolean fromGroup;
    private boolean lastFlag;

    public ViberMessage() {
        super(1046, 2);
        this.fromGroup = false;
        this.lastFlag = false;
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        final String ticker = this.getTickerText();
        if (StringUtils.isEmpty((CharSequence)ticker) || ticker.equalsIgnoreCase("viber")) {
            this.setSender(null);
            this.setContent(null);
            this.setResolved(true);
            return;
        }
        final int index = ticker.indexOf(": ");
        if (index != -1) {
            // A separator at index 0 leaves no sender, so the message is cleared and left
            // unresolved.
            if (index == 0) {
                this.setSender(null);
                this.setContent(null);
                this.setResolved(false);
            }
            else {
                this.setSender(ticker.substring(0, index));
                this.setContent(ticker.substring(2 + index));
                this.setResolved(true);
            }
            return;
        }
        // Set before copying so each copy inherits the group flag.
        this.fromGroup = true;
        final List<String> lines = this.getExpandedViewTexts();
        int firstLine;
        if (isExtendedLayout) {
            firstLine = 4;
        }
        else {
            firstLine = 3;
        }
        // Expanded lines from index 4 (extended layout) or 3 onward are messages. Each copy is
        // inserted at the front of the list, so the list ends in reverse line order, and only the
        // copy of the last line gets lastFlag.
        if (lines.size() > firstLine) {
            for (int i = firstLine; i < lines.size(); ++i) {
                final ViberMessage viberMessage = new ViberMessage();
                viberMessage.copyFrom(this);
                viberMessage.fromGroup = this.fromGroup;
                viberMessage.lastFlag = this.lastFlag;
                viberMessage.setContent(lines.get(i));
                if (i == lines.size() - 1) {
                    viberMessage.lastFlag = true;
                }
                list.add(0, viberMessage);
            }
        }
    }
}
