/*
 * Static entry points turn a StatusBarNotification into message objects or music info. Message
 * parsing is left entirely to NotificationParsers. Music parsing selects a parser by package
 * through MusicParserFactory and stores the parsed package as the last played song.
 */
package com.torronia.screenlocker.ui.message;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.torronia.screenlocker.music.control.MusicNotificationFilter;
import com.torronia.screenlocker.music.control.MusicParserFactory;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import java.util.List;

/**
 * 通知栏解析类
 * 
 */
public class NotificationParser {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static List<ParsedMessage> parseMessages(StatusBarNotification sbn) {
        return NotificationParsers.parseNotification(sbn);
    }

    /**
    音乐提示栏parser对应包名
    */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static MusicInfo parseMusic(StatusBarNotification sbn) {
        // Returns null for a null notification and also for any notification that
        // MusicNotificationFilter does not classify as music.
        if (sbn == null || sbn.getNotification() == null) {
            return null;
        }
        MusicInfo music = null;

        if (MusicNotificationFilter.isMusicNotification(sbn)) {
            music = MusicParserFactory.forPackage(sbn.getPackageName()).parse(sbn);
            if (music != null) {
                // Stores the package name taken from the parsed info rather than the one from sbn.
                LockerConfig.setLastPlaySong(music.getPkgName());
                Log.i("zzz", "addMusic : " + sbn.getPackageName() + " & " + music.string());
            }
        }

        return music;
    }

}
