/*
 * Drops the icon, records the extras' chat id and sets the priority from getLastNumber. From API
 * 18, a message with no chat id and one of three listed status codes has its sender and text
 * cleared. Otherwise, a sender other than the fixed label is folded into the text as "sender:text"
 * and replaced by that label.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.List;

public final class LineMessage extends BaseNotificationParser {
    private String chatId;

    public LineMessage() {
        super(1004, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> processed) {
        setIcon((Bitmap) null);

        // The priority is set on every call, whether or not a chat id is present.
        chatId = getInfo().getExtras().getString("line.chat.id");
        this.setPriority(getLastNumber());
        if (Build.VERSION.SDK_INT >= 18 && chatId == null
                && (getStatus() == 15880000 || getStatus() == 15880015 || getStatus() == 16880000)) {
            setSender((String) null);
            setText((String) null);
            setShowFlag(true);
        } else if (getSender().equalsIgnoreCase("line")) {
            setShowFlag(true);
        } else {
            setText(getSender() + ":" + getText());
            setSender("LINE");

            setShowFlag(true);
        }
    }
}
