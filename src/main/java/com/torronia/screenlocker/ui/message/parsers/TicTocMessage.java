/*
 * Parser with id 1032 that clears sender and text and sets the show flag when the sender is
 * non-null and equals "tictoc" in any case.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class TicTocMessage extends BaseNotificationParser {

    public TicTocMessage() {
        super(1032);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        final String sender = getSender();
        if (sender != null && sender.toLowerCase().equals("tictoc")) {
            setSender(null);
            setText(null);
            setShowFlag(true);
        }
    }

}
