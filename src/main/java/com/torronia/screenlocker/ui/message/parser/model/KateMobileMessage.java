/*
 * Clears sender and content but keeps the message visible when its status is neither 0 nor 2, or
 * when its title equals a fixed string, ignoring case. In every other case the fields are left as
 * they were.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class KateMobileMessage extends AbstractNotificationMessage {

    public KateMobileMessage() {
        super(1015);
    }

    @Override
    protected final void parse(List<KMessage> pMessages) {
        if (getStatus() != 0
                && getStatus() != 2) {
            setSender((String) null);
            setContent((String) null);
            setVisible(true);
        } else if(getTitle() != null &&
                getTitle().toLowerCase().equals("kate mobile")) {
            setSender((String) null);
            setContent((String) null);
            setVisible(true);
        }
    }
}
