/*
 * Switches to fallback parsing when the lowercased title is one of two generic labels. Any other
 * title leaves the message state untouched.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

/**
 * Creates a message for Link.
 */
public final class LinkMessage extends CustomNotifitionMsg {

    public LinkMessage() {
        super(1019);
        this.setMode(2);
    }

    @Override
    protected final void parse(List<KMessage> notifications) {
        if ("link".equals(getTitle().toLowerCase())
                || "people you pay".equals(getTitle().toLowerCase())) {
            useFallback();
        }
    }

}
