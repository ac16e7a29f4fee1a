/*
 * Parses only notifications whose title equals the app name, ignoring case, by splitting the text
 * at its first ": " into sender and content. A missing separator, or any other title, switches to
 * the fallback and marks the message handled. A separator at the very start clears sender and
 * content and reports unhandled.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

/**
 * Creates a message for Pinterest.
 */
public final class PinterestMessage extends CustomNotifitionMsg {

    public PinterestMessage() {
        super(1048);
        this.setMode(2);
    }

    @Override
    protected final void parse(List<KMessage> notifications) {
        String title = getTitle();
        if (title.equalsIgnoreCase("pinterest")) {
            int p = getText().indexOf(": ");
            if (p == -1) {
                useFallback();
                setHandled(true);
            } else if (p == 0) {
                setSender(null);
                setContent(null);
                setHandled(false);
            } else {
                setSender(getText().substring(0, p));
                // Skipping two characters drops the ": ", so "Mia: saved your pin" gives p = 3,
                // sender "Mia" and content "saved your pin".
                setContent(getText().substring(p + 2));
                setHandled(true);
            }
        } else {
            useFallback();
            setHandled(true);
        }
    }
}
