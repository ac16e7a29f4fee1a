/*
 * A GenericMessengerParser that only sets its category to 2 when constructed.
 */
package com.torronia.screenlocker.ui.message.parsers;

public final class GenericParser extends GenericMessengerParser {

    public GenericParser() {
        this.setCategory(2);
    }
}
