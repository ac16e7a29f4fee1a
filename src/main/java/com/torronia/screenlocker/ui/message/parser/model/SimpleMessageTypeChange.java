/*
 * Defaults to type code 100 but lets subclasses pass another code through the protected
 * constructor.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public class SimpleMessageTypeChange extends AbstractNotificationMessage {

    public SimpleMessageTypeChange() {
        this(100);
    }

    protected SimpleMessageTypeChange(final int type) {
        super(type);
    }

}
