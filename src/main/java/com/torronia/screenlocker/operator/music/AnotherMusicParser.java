/*
 * Reads song text and cover art out of a notification's RemoteViews actions for one player layout,
 * reusing the base class's extraction helpers. Both parse methods walk the view's action list,
 * gather each setText value in order, and take a bitmap only when the big view's bitmap cache
 * holds exactly five entries. The gathered strings are then mapped artist first, then name, then
 * album, unlike the base class order.
 */
package com.torronia.screenlocker.operator.music;

import android.app.Notification;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;

import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.ui.message.parser.util.ReflectHelper;

import java.util.ArrayList;
import java.util.List;

public class AnotherMusicParser extends MusicParser {
    @Override
    protected MusicInfo parseContentView(@NonNull StatusBarNotification statusBarNotification) {
        MusicInfo info = new MusicInfo();

        List<String> textList = new ArrayList<>();
        info.setPkgName(statusBarNotification.getPackageName());
        Notification notification = statusBarNotification.getNotification();
        // Actions come from the normal content view, but the bitmap cache below is read from
        // bigContentView even in this method.
        Object actionObject = ReflectHelper.getField(notification.contentView, "mActions");
        Object hashObject = ReflectHelper.getField(notification.bigContentView, "mBitmapCache");
        List bitmaps = (List) ReflectHelper.getField(hashObject, "mBitmaps");
        if (actionObject instanceof List) {
            for (Object o : (List) actionObject) {
                if (o.getClass().getName().equals(reflectionActionClass)) {
                    List<String> textContent = extractText(o);
                    if (textContent != null && textContent.size() > 0) {
                        textList.addAll(textContent);
                    }
                } else {
                    // Any bitmap action passes this size check, so when several match, the last
                    // one in the list sets the song bitmap.
                    if (bitmaps != null && bitmaps.size() == 5 && o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                        Bitmap b = extractBitmap(o);
                        if (b != null)
                            info.setSongBitmap(b);
                    }
                }
            }
            // Only reached when the actions field is a List; otherwise the returned info carries
            // just the package name.
            fillTextInfo(info, textList);
        }
        return info;
    }

    @Override
    protected MusicInfo parseBigContentView(@NonNull StatusBarNotification statusBarNotification) {
        MusicInfo info = new MusicInfo();

        List<String> textList = new ArrayList<>();
        info.setPkgName(statusBarNotification.getPackageName());

        Notification notification = statusBarNotification.getNotification();
        Object actionObject = ReflectHelper.getField(notification.bigContentView, "mActions");
        Object hashObject = ReflectHelper.getField(notification.bigContentView, "mBitmapCache");
        // Read from the same big view as the actions here, unlike parseContentView.
        List bitmaps = (List) ReflectHelper.getField(hashObject, "mBitmaps");


        if (actionObject instanceof List) {
            for (Object o : (List) actionObject) {
                if (o.getClass().getName().equals(reflectionActionClass)) {
                    List<String> textContent = extractText(o);
                    if (textContent != null && textContent.size() > 0) {
                        textList.addAll(textContent);
                    }
                } else {
                    if (bitmaps != null && bitmaps.size() == 5 && o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                        Bitmap b = extractBitmap(o);
                        if (b != null)
                            info.setSongBitmap(b);
                    }
                }
            }
            fillTextInfo(info, textList);
        }
        return info;
    }

    @Override
    protected void fillTextInfo(MusicInfo musicInfo, List<String> list) {
        // Example: texts ["A", "S", "L"] give artist A, name S, album L; a single text sets only
        // the artist, and entries past the third are ignored.
        int size = list.size();
        if (size > 0 && list.get(0) != null) {
            musicInfo.setArtist(String.valueOf(list.get(0)));
        }
        if (size > 1 && list.get(1) != null) {
            musicInfo.setName(String.valueOf(list.get(1)));
        }
        if (size > 2 && list.get(2) != null) {
            musicInfo.setAlbum(String.valueOf(list.get(2)));
        }
    }
}
