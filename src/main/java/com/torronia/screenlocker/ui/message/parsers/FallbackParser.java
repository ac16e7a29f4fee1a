/*
 * A DefaultMessage that only sets its category to 2 when constructed.
 */
package com.torronia.screenlocker.ui.message.parsers;

public final class FallbackParser extends DefaultMessage {

    public FallbackParser() {
        this.setCategory(2);
    }
}
