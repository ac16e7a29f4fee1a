/*
 * Sets the sender to the installed label of a fixed package and, below API 21, uses the third
 * title line as the text. If the lookup throws, sender and text are cleared and the flag is set
 * false. A null label returns early without changing the flag.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.os.Build;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

public final class DietCoachMessage extends BaseNotificationParser {
    public DietCoachMessage() {
        super(3002);
    }

    @Override
    protected final void applyRules(java.util.List<ParsedMessage> processed) {
        String pkgName = null;
        try {
            pkgName = PackageUtils.getInstalledAppLabel("com.dietcoacher.sos");
        } catch (RuntimeException e) {
            e.printStackTrace();
            setSender((String) null);
            setText((String) null);
            setShowFlag(false);
        }

        if (pkgName == null) {
            return;
        } else {
            setSender(pkgName);
        }

        if (Build.VERSION.SDK_INT < 21) {
            if (getTitleLines().size() >= 3) {
                setText((String) getTitleLines().get(2));
            }
        }

        setShowFlag(true);
    }
}
