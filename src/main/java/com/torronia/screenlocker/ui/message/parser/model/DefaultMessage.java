/*
 * Classifies a notification by its package name. Dialer packages become type 1 with priority 1,
 * and com.android.mms or any listed messaging package becomes type 2 with priority 2. Every parse
 * ends by clearing the icon. One package name also gets a fixed priority override.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.MessageDataFiterMgr;

import java.util.List;
import java.util.Set;

public class DefaultMessage extends SimpleMessageTypeChange {
    public DefaultMessage() {
        super(0);
    }

    @Override
    protected void parse(List<KMessage> pMessages) {
        // Package names are lowercased before the set lookups; a dialer text or title that is a
        // call status text makes the message visible with sender and content cleared, and other
        // dialer text leaves these fields as they were.
        if(MessageDataFiterMgr.getDialerPackages().contains(
                getPackageName().toLowerCase())) {
            setType(1);
            setPriority(1);
            String msgText = getText().toLowerCase();
            String msgTitle = getTitle().toLowerCase();
            Set<String> CallStatusTexts = MessageDataFiterMgr.getCallStatusTexts();
            if(CallStatusTexts.contains(msgText) || CallStatusTexts.contains(msgTitle)) {
                setVisible(true);
                setSender((String) null);
                setContent((String) null);
            }
        } else if (getPackageName().toLowerCase().
                equalsIgnoreCase("com.android.mms")
                || MessageDataFiterMgr.getMessagePackages().
                contains(getPackageName().toLowerCase())) {
            setPriority(2);
            setType(2);
        }
        setIcon(null);
    }
    @Override
    protected final int getPriorityOverride() {
        // The package check ignores case; any other package gets the inherited override.
        if ("com.tencent.mobileqq".equalsIgnoreCase(getPackageName())) {
            return 0x60;
        }
        return super.getPriorityOverride();
    }
}
