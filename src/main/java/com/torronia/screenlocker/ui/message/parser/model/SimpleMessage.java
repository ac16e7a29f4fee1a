/*
 * A message with base type code 100 and no parsing of its own; PACKAGE_NAME has no members.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public class SimpleMessage extends AbstractNotificationMessage {

    public SimpleMessage() {
        super(100);
    }

    public final static class PACKAGE_NAME {
    }
}
