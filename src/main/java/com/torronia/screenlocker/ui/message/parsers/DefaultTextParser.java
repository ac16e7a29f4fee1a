/*
 * A GenericMessengerParser that only sets its category to 2 when constructed.
 */
package com.torronia.screenlocker.ui.message.parsers;

public final class DefaultTextParser extends GenericMessengerParser {

    public DefaultTextParser() {
        this.setCategory(2);
    }
}
