/*
 * Parser with id 1021 that clears sender and text and sets the show flag when the lower-cased
 * sender is "set up your tapatalk id".
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class TapatalkMessage extends BaseNotificationParser {

    public TapatalkMessage() {
        super(1021);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        if ("set up your tapatalk id".equals(getSender().toLowerCase())) {
            setSender(null);
            setText(null);
            setShowFlag(true);
        }
    }

}
