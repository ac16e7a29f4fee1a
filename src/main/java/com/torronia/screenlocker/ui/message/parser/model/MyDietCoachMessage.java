/*
 * Uses the installed app's label for one fixed package as the sender, and below LOLLIPOP takes the
 * third sub-line as the content. A RuntimeException from the label lookup is printed, clears
 * sender and content, and reports the message unhandled.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.os.Build;

import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;

import java.util.List;

/**
 * Creates a message for MyDietCoach.
 */
public final class MyDietCoachMessage extends AbstractNotificationMessage {

    public MyDietCoachMessage() {
        super(3002);
    }

    @Override
    protected final void parse(List<KMessage> notifications) {
        String label = null;
        try {
            label = PackageUtil.getAppLabelFromPackage("com.dietcoacher.sos");
        } catch (RuntimeException rex) {
            rex.printStackTrace();
            setSender(null);
            setContent(null);
            setHandled(false);
        }
        // A null label, whether from the caught exception or from a lookup that returns null,
        // skips the rest. In the null-return case the handled flag is never set.
        if (label != null) {
            setSender(label);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<String> lines = getSubLines();
                // With fewer than three sub-lines the content is left as it was, yet the message
                // is still marked handled.
                if (lines.size() >= 3) {
                    String content = (String) lines.get(2);
                    setContent(content);
                }
            }
            setHandled(true);
        }
    }
}
