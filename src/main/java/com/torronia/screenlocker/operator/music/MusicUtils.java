package com.torronia.screenlocker.operator.music;

import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

public class MusicUtils {

    /**
     * sbn.getNotification() is not null-checked before its flags are read.
     */
    public static boolean isMusicNotification(StatusBarNotification sbn) {
        // A present package name is a bare requirement.
        String packageName = sbn.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // If the notification contains a progress bar then there's a high likelihood the app is not playing music.
        if (MusicParser.hasProgress(sbn) || !MusicRules.getInstance().isMusicPackage(packageName))
            return false;

        // Ensure that ongoing event flag is set on the notification.
        boolean ongoingEvent = (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0;
        if (!ongoingEvent) {
            return false;
        }

        return true;
    }

}
