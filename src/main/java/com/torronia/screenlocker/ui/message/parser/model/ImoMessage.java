/*
 * Inherits all parsing and only passes fixed values to the base constructor.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public final class ImoMessage extends AbstractNotificationMessage {

    public ImoMessage() {
        super(1023, 2);
    }
}
