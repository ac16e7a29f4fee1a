package com.torronia.screenlocker.ui.message.parsers;

/**
 * Uses only the base parser rules with type 1023 and category 2.
 */
public final class PlainTextParser extends BaseNotificationParser {
    public PlainTextParser() {
        super(1023, 2);
    }
}
