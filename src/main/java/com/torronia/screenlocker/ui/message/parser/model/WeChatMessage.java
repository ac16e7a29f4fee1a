/*
 * Passes 1001 and 2 to the base constructor and adds no parsing of its own.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public final class WeChatMessage extends AbstractNotificationMessage {
    public WeChatMessage() {
        super(1001, 2);
    }
}
