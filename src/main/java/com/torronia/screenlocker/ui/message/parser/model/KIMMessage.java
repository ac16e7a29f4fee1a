/*
 * DefaultMessage parsing, with priority set to 2 after construction.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public final class KIMMessage extends DefaultMessage {
    public KIMMessage() {
        super();
        setPriority(2);
    }
}
