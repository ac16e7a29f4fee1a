/*
 * Parses music notifications with the same text handling as the base class, but with artist first
 * and song name second. A cover is taken only from the first entry of mActions. It overrides both
 * view paths and fillInfo; parse and parseExtras are inherited, so the extras path also stores the
 * title as artist.
 */
package com.torronia.screenlocker.music.control;

import android.app.Notification;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;

import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.ui.message.notification.util.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺术家在前、歌名在后的音乐通知解析器，封面只取第一个action
 */
public class LegacyMusicParser extends BaseMusicParser {

    @Override
    protected MusicInfo parseContentView(@NonNull StatusBarNotification mStatusBarNotification) {
        MusicInfo info = new MusicInfo();
        List<String> infos = new ArrayList<>();
        info.setPkgName(mStatusBarNotification.getPackageName());
        Notification notification = mStatusBarNotification.getNotification();
        Object action = ReflectUtils.getFieldValue(notification.contentView, "mActions");
        if (action instanceof List) {
            List<Object> actions = (List<Object>) action;
            // Counts every action in the list, text ones included, not only bitmap actions.
            int pos = 0;
            for (Object o : actions) {
                if (o.getClass().getName().equals(REFLECTION_ACTION_CLASS)) {
                    List<String> temp = extractText(o);
                    if (temp != null && temp.size() > 0) {
                        infos.addAll(temp);
                    }
                } else if (pos == 0 && o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                    Bitmap bitmap = extractBitmap(o);
                    if (bitmap != null) {
                        info.setSongBitmap(bitmap);
                    }
                }
                // Incremented after every action, whichever branch ran.
                pos++;
            }
            fillInfo(info, infos);
        }
        return info;
    }

    @Override
    protected MusicInfo parseBigContentView(@NonNull StatusBarNotification mStatusBarNotification) {
        MusicInfo info = new MusicInfo();
        List<String> infos = new ArrayList<>();
        info.setPkgName(mStatusBarNotification.getPackageName());
        Notification notification = mStatusBarNotification.getNotification();

        //1.得到mActions变量
        Object action = ReflectUtils.getFieldValue(notification.bigContentView, "mActions");
        if (action instanceof List) {
            List<Object> actions = (List<Object>) action;
            // The same first-position rule, applied to the actions of bigContentView.
            int pos = 0;
            for (Object o : actions) {
                //2.筛选出含有要解析问题的ReflectionAction的对象
                //3.遍历集合找出含有“setImageBitmap”或者“setText”字符串的对象
                if (o.getClass().getName().equals(REFLECTION_ACTION_CLASS)) {
                    List<String> temp = extractText(o);
                    if (temp != null && temp.size() > 0) {
                        infos.addAll(temp);
                    }
                } else if (pos == 0 && o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                    Bitmap bitmap = extractBitmap(o);
                    if (bitmap != null) {
                        info.setSongBitmap(bitmap);
                    }
                }
                pos++;
            }
            fillInfo(info, infos);
        }
        return info;
    }

    @Override
    protected void fillInfo(MusicInfo info, List<String> infos) {
        int size = infos.size();
        if (size > 0 && infos.get(0) != null) {
            info.setArtist(String.valueOf(infos.get(0)));
        }
        if (size > 1 && infos.get(1) != null) {
            info.setName(String.valueOf(infos.get(1)));
        }
        if (size > 2 && infos.get(2) != null) {
            info.setAlbum(String.valueOf(infos.get(2)));
        }
    }
}
