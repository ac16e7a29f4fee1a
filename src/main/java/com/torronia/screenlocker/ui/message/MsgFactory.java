/*
 * Turns a posted status-bar notification into a list of messages through the notification parsing
 * library, or into a MusicInfo built by a parser that is chosen from the notification's package
 * name.
 */
package com.torronia.screenlocker.ui.message;

import android.annotation.TargetApi;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.music.MusicParserFactory;
import com.torronia.screenlocker.operator.music.MusicUtils;
import com.torronia.screenlocker.ui.message.parser.NotificationMessageLibInterface;
import com.torronia.screenlocker.ui.message.parser.model.KMessage;

import java.util.List;

public class MsgFactory {
    /**
     * parse notification to message
     */
    @TargetApi(18)
    public static List<KMessage> parseMessages(StatusBarNotification sbn) {
        return NotificationMessageLibInterface.parseNotification(sbn);
    }

    /**
     * parse notification to music info
     */
    @TargetApi(18)
    public static MusicInfo parseMusicInfo(StatusBarNotification sbn) {
        // A missing notification or payload yields null, so callers must null-check the result.
        if (sbn == null || sbn.getNotification() == null) {
            return null;
        }

        MusicInfo musicInfo = null;
        if (MusicUtils.isMusicNotification(sbn)) {
            // Only music notifications reach a parser; any other notification yields null.
            musicInfo = MusicParserFactory.create(sbn.getPackageName()).parse(sbn);
            if (musicInfo != null) {//最新音乐
                // Each successful parse records its package in LockerConfig as the last song
                // source, overwriting the previous value.
                LockerConfig.setLastPlaySong(musicInfo.getPkgName());
                Log.i("zzz", "addMusic : " + sbn.getPackageName() + " & " + musicInfo.string());
            }
        }

        return musicInfo;
    }
}
