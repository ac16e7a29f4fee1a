/*
 * Parser built with id 1001 and second argument 2, with no rules of its own.
 */
package com.torronia.screenlocker.ui.message.parsers;

public final class GenericMessage extends BaseNotificationParser {

    public GenericMessage() {
        super(1001, 2);
    }
}
