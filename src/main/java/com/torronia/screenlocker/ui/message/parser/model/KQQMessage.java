/*
 * DefaultMessage parsing, with priority set to 2 after construction.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public final class KQQMessage extends DefaultMessage {
    public KQQMessage() {
        super();
        setPriority(2);
    }
}
