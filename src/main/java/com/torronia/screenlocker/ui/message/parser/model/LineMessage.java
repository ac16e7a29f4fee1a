/*
 * Decides from the SDK level, a chat id read from the notification bundle and the status code
 * whether to publish the notification as content under a fixed sender label. The icon bitmap is
 * always cleared first.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.List;

/**
 * Parses LINE notifications.
 */
public final class LineMessage extends AbstractNotificationMessage {

    private String chatId;

    public LineMessage() {
        super(1004, 2);
    }

    @Override
    protected final void parse(List<KMessage> notifications) {

        setBitmap(null);
        chatId = getNotificationData().getBundle().getString("line.chat.id");
        setTime(getTime());

        // The content branch is taken below SDK 18, when a chat id is present, or when the status
        // is none of the three listed codes. Otherwise sender and content are cleared, but the
        // message is still handled.
        if (Build.VERSION.SDK_INT < 18 || chatId != null ||
                !(getStatus() == 15880000 || getStatus() == 15880015
                        || getStatus() == 16880000)) {

            // A title equal to the app name, ignoring case, is marked handled with no content set.
            if (getTitle().equalsIgnoreCase("line")) {
                setHandled(true);
            } else {
                // Title and text are joined with a colon and no space, so title "Ann" and text
                // "hi" give "Ann:hi".
                setContent(getTitle() + ":" + getText());
                setSender("LINE");
                setHandled(true);
            }

        } else {
            setSender(null);
            setContent(null);
            setHandled(true);
        }
    }
}
