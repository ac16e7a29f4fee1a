/*
 * With status 0 or 2, sender and text are cleared only when the sender matches a fixed label
 * ignoring case. Any other status clears them unconditionally. Every clearing path sets the flag
 * true.
 */
package com.torronia.screenlocker.ui.message.parsers;

public final class KateMobileMessage extends BaseNotificationParser {

    public KateMobileMessage() {
        super(1015);
    }

    @Override
    protected final void applyRules(java.util.List<ParsedMessage> processed) {
        if (getStatus() == 0 || getStatus() == 2) {
            if (getSender() != null && getSender().toLowerCase().equals("kate mobile")) {
                setSender((String) null);
                setText((String) null);
                setShowFlag(true);
            }
        } else {
            setSender((String) null);
            setText((String) null);
            setShowFlag(true);
        }
    }
}
