/*
 * Parser built with id 100 that adds nothing to the base notification parser.
 */
package com.torronia.screenlocker.ui.message.parsers;

public class DefaultMessage extends BaseNotificationParser {

    public DefaultMessage() {
        super(100);
    }
}
