/*
 * Splits text of the form "name: message" into sender and text. When ": " is missing or starts the
 * text, the message is finished and the old sender is prefixed to the text with " - ". The sender
 * then becomes a fixed package's installed label, or a literal fallback if the lookup throws or
 * returns null.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

public final class MyWorldMessage extends FlaggedParser {

    public MyWorldMessage() {
        super(1056);

        setCategory(2);
    }

    @Override
    protected final void applyRules(java.util.List<ParsedMessage> processed) {
        int i;

        String nickName;
        String s = getText();
        i = s.indexOf(": ");

        if (i == -1 || i == 0) {
            markFinished();
            setText(getSender() + " - " + s);

            try {
                nickName = PackageUtils.getInstalledAppLabel("ru.mail.my");
            } catch (RuntimeException e) {
                e.printStackTrace();
                nickName = null;
            }

            setSender(nickName != null ? nickName : "My World");

            setShowFlag(true);
        } else {
            setSender(s.substring(0, i));
            setText(s.substring(i + ": ".length()));

            setShowFlag(true);
        }
    }
}
