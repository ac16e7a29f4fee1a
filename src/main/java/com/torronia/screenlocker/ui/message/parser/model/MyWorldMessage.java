/*
 * Splits the text at its first ": " into sender and content. When there is no separator, or it
 * comes first, the fallback is used instead. In that case the content becomes the title and the
 * text joined by " - ", and the sender is the installed app's label or a fixed default name.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;

import java.util.List;

/**
 * Creates a message for MyWorld / Moi Mir.
 */
public final class MyWorldMessage extends CustomNotifitionMsg {

    public MyWorldMessage() {
        super(1056);
        this.setMode(2);
    }

    @Override
    protected final void parse(List<KMessage> notifications) {

        String text = getText();
        int p = text.indexOf(": ");
        if (p == -1 || p == 0) {
            useFallback();
            // For example, title "News" and text "update" give the content "News - update".
            String title = getTitle() + " - " + text;
            setContent(title);
            String label = null;
            try {
                label = PackageUtil.getAppLabelFromPackage("ru.mail.my");
            } catch (RuntimeException rex) {
                rex.printStackTrace();
            }
            // The default covers both a lookup that throws and one that returns null.
            if (label == null) {
                label = "My World";
            }
            setSender(label);
            setHandled(true);
        } else {
            // "Oleg: hi" gives p = 4, sender "Oleg" and content "hi".
            setSender(text.substring(0, p));
            setContent(text.substring(p + ": ".length()));
            setHandled(true);
        }

    }
}
