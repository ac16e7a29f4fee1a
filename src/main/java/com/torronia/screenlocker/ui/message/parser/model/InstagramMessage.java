/*
 * SimpleMessage behaviour, with priority set to 2 after construction.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public final class InstagramMessage extends SimpleMessage {

    public InstagramMessage() {
        super();
        setPriority(2);
    }
}
