/*
 * Extracts the sender and content of the newest entry of a notification, from the title when there
 * are few lines and from the last body line otherwise. Entries with no sender separator are shown
 * under the fixed sender "Missed call(s)".
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public final class FringMessage extends AbstractNotificationMessage {

    public FringMessage() {
        super(1057, 2);
    }

    @Override
    protected final void parse(List<KMessage> pMessages) {
        String[] msg_arr;
        List <String> lines = getLines();
        List <String> bodyLines = getBodyLines();
        // Group notifications need three lines instead of two before the body is parsed; with that
        // many or fewer, only the title is used.
        int minAmount = isGroup ? 3 : 2;
        int space_pos;
        boolean noSender = true;
        if (lines.size() <= minAmount) {
            String title = getTitle();
            if (title.toLowerCase().startsWith("new ")
                    && (space_pos = title.indexOf(" from ")) != -1) {
                noSender = false;
                setSender(title.substring(space_pos + " from ".length()));
                setVisible(true);
            }
            if (noSender) {
                setSender("Missed call(s)");
                setContent(title);
                setVisible(true);
            }
        } else {
            msg_arr = bodyLines.get(bodyLines.size() - 1).split("\n");
            if (msg_arr.length < 2) {
                setSender((String) null);
                setContent((String) null);
                setVisible(false);
            } else {
                String str = msg_arr[0];
                int p = str.indexOf(" : ");
                if (p != -1 && p != 0) {
                    String sender = str.substring(0, p);
                    String content = str.substring(p + " : ".length());
                    setSender(sender);
                    int i = 1;
                    // Lines after the first are added to content until one contains " : ", which
                    // starts another entry; "Ann : hi", "there", "Bob : yo" gives content
                    // "hi\nthere".
                    while (i < msg_arr.length && !msg_arr[i].contains(" : ")) {
                        content = content.concat("\n" + msg_arr[i]);
                        ++i;
                    }
                    setContent(content);
                    setVisible(true);
                } else {
                    setSender("Missed call(s)");
                    setContent(str);
                    setVisible(true);
                }
            }
        }
    }
}
