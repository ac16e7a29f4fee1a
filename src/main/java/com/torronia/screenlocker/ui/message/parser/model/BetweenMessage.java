/*
 * Parses notifications whose title matches a fixed word, ignoring case, into a sender and a
 * content split at the first colon. It hides messages with any other title. Text with no colon, a
 * colon in first place, or a space before the colon falls back and gets no sender from this code.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class BetweenMessage extends CustomNotifitionMsg {

    public BetweenMessage() {
        super(1044);
        setPriority(2);
    }

    @Override
    protected final void parse(List<KMessage> pMessages) {
        // Other titles clear sender and content and hide the message before the text is read.
        if(!(getTitle().toLowerCase().equals("between"))){
            setSender((String) null);
            setContent((String) null);
            setVisible(false);
            return;
        }
        String message = getText();
        String sender = null;
        String content = null;
        boolean fallback = false;

        // Only the first colon counts, so "ann:hi:there" gives sender "ann" and content
        // "hi:there", while "ann lee: hi" falls back.
        int pos = message.indexOf(":");
        if (pos != -1) {
            if (pos > 0) {
                sender = message.substring(0, pos);
                content = message.substring(pos+1);

                // A prefix containing a space is not taken as a sender
                if (sender.contains(" ")) {
                    fallback = true;
                } else {
                    setSender(sender);
                    setContent(content);
                }
            } else {
                // Missing sender
                fallback = true;
            }
        } else {
            // Can't split sender & message
            fallback = true;
        }

        if (fallback) {
            useFallback();
        }

        setVisible(true);
    }
}
