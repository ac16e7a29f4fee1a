/*
 * Extracts track info from a notification's custom RemoteViews layouts with helpers inherited from
 * BaseMusicParser.
 */
package com.torronia.screenlocker.music.control;

import android.app.Notification;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.torronia.screenlocker.data.bean.music.MusicInfo;

public class RemoteViewMusicParser extends BaseMusicParser {

    public RemoteViewMusicParser() {

    }

    /**
     * Prefers the standard content view and tries the expanded view only when there is none and
     * the API is above 15; returns null when neither applies.
     */
    @Override
    public MusicInfo parse(StatusBarNotification statusBarNotification) {
        Notification notification = statusBarNotification.getNotification();
        MusicInfo musicInfo = null;
        if (notification.contentView != null) {
            musicInfo = parseContentView(statusBarNotification);
        } else if (Build.VERSION.SDK_INT > 15 && notification.bigContentView != null) {
            musicInfo = parseBigContentView(statusBarNotification);
        }
        return musicInfo;
    }


}
