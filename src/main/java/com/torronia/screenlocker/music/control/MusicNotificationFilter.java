/*
 * Counts a status bar notification as a music player's only when its package is non-empty and
 * whitelisted, BaseMusicParser finds no progress bar, and it carries the ongoing-event flag.
 */
package com.torronia.screenlocker.music.control;

import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

public class MusicNotificationFilter {

    public static boolean isMusicNotification(StatusBarNotification statusBarNotification) {
        String pkgName = statusBarNotification.getPackageName();
        return !TextUtils.isEmpty(pkgName)
                && !BaseMusicParser.hasProgressBar(statusBarNotification)
                && MusicWhitelist.getInstance().isSupportedPackage(pkgName)
                && (statusBarNotification.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }
}
