/*
 * Parses "@sender ..." text from notifications that carry a fixed title, ignoring case, and splits
 * at a bracket, a colon or a space. Other titles are shown with sender and content cleared. Text
 * of one character or without a leading "@" falls back.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class InstaMessageMessage extends CustomNotifitionMsg {

    public InstaMessageMessage() {
        super(1042);
        setPriority(2);
    }

    @Override
    protected final void parse(List<KMessage> pMessages) {
        if(!(getTitle().toLowerCase().equals("instamessage"))){
            setSender((String) null);
            setContent((String) null);
            setVisible(true);
            return;
        }
        String message = getText();
        if (message.length() <= 1 || !message.startsWith("@")) {
            useFallback();
            setVisible(true);
            return;
        }

        // The leading "@" is dropped before any position is found.
        message = message.substring(1);
        String sender = null;
        String content = null;

        // Handled formats:
        //   sender [channel]: body
        //   sender [channel] body
        //   sender: body
        //   sender body
        int pos_1 = message.indexOf("[");
        int pos_2 = message.indexOf("]");
        int pos_3 = message.indexOf(": ");

        boolean hasGroupChannel = pos_1 != -1 && pos_2 > pos_1;
        boolean hasColon = pos_3 != -1;
        // Format 1 splits before a bracketed channel, format 2 at the first ": " and format 3 at
        // the first space. A colon wins over a channel only when it comes first: "ann: see [x]"
        // uses format 2, while "ann [x]: hi" uses format 1 with content "[x]: hi".
        int format = hasGroupChannel
                ? (hasColon && pos_3 < pos_1) ? 2 : 1
                : hasColon ? 2 : 3;
        switch (format) {
            case 1:
                if (pos_1 == 0) {
                    // No sender before the delimiter
                    setContent((String) null);
                    setVisible(false);
                    break;
                }
                sender = message.substring(0, pos_1);
                content = message.substring(pos_1);
                setSender(sender);
                setContent(content);
                setVisible(true);
                break;
            case 2:
                if (pos_3 == 0) {
                    // No sender before the delimiter
                    setContent((String) null);
                    setVisible(false);
                    break;
                }
                sender = message.substring(0, pos_3);
                content = message.substring(pos_3 + 2);
                setSender(sender);
                setContent(content);
                setVisible(true);
                break;
            case 3:
                pos_1 = message.indexOf(" ");
                if (pos_1 != -1 ) {
                    if (pos_1 == 0) {
                        // No sender before the delimiter
                        setContent((String) null);
                        setVisible(false);
                        break;
                    }
                    sender = message.substring(0, pos_1);
                    content = message.substring(pos_1 + 1);
                    setSender(sender);
                    setContent(content);
                    setVisible(true);
                } else {
                    // Text with no space at all cannot be split, so sender and content are cleared
                    // and the message is hidden.
                    setSender((String) null);
                    setContent((String) null);
                    setVisible(false);
                }
                break;
        }
    }
}
