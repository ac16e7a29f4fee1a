/*
 * Multi-line parser with id 2002 and category 2. It always sets the sender to "Outlook" and picks
 * a single line as the text.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class OutlookMessage extends MultiLineMessage {

    public OutlookMessage() {
        super(2002);
        setCategory(2);
    }

    @Override
    protected final void setTitleLines(List<ParsedMessage> output) {
        final List<String> title = getTitleLines();
        final List<String> text = getBodyLines();
        setSender("Outlook");
        if (text.size() > title.size()) {
            setText(text.get(title.size()));
        } else {
            setText(title.get(title.size() - 1));
        }
    }
}
