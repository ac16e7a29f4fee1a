/*
 * A title starting with "@" becomes the sender without it, and a bare "@" clears the fields and
 * leaves the message unresolved. Otherwise, text lacking ": " switches to the base fallback.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.text.TextUtils;

import java.util.List;

public final class WeiboMessage extends CustomNotifitionMsg {
    public WeiboMessage() {
        super(1041);
        this.setLevel(2);
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        if (this.getTitle().startsWith("@")) {
            final String sender = this.getTitle().substring(1);
            if (TextUtils.isEmpty(sender)) {
                this.setSender(null);
                this.setContent(null);
                this.setResolved(false);
                return;
            }
            this.setSender(sender);
        }
        else if (!this.getText().contains(": ")) {
            this.useFallback();
        }
    }
}
