/*
 * Parses a music notification for one player, reading the standard content view first and the
 * expanded view as a fallback.
 */
package com.torronia.screenlocker.operator.music;

import android.app.Notification;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.torronia.screenlocker.data.bean.music.MusicInfo;

public class StellioMusicParser extends MusicParser {

    @Override
    public MusicInfo parseNotification(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification.contentView != null) {
            return parseContentView(sbn);
        } else if (Build.VERSION.SDK_INT > 15 && notification.bigContentView != null) {
            return parseBigContentView(sbn);
        }
        return null;
    }
}
