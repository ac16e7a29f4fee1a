/*
 * Extracts song text and artwork from a notification's RemoteViews actions for another player
 * layout. Each parse method collects setText values in list order and accepts a bitmap only from
 * the very first action of the view. Text is assigned artist first, then name, then album, rather
 * than the base class's name-first order.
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

public class BlackMusicParser extends MusicParser {
    @Override
    protected MusicInfo parseContentView(@NonNull StatusBarNotification statusBarNotification) {
        MusicInfo info = new MusicInfo();

        List<String> textList = new ArrayList<>();
        info.setPkgName(statusBarNotification.getPackageName());
        Notification notification = statusBarNotification.getNotification();
        Object actionObject = ReflectHelper.getField(notification.contentView, "mActions");

        if (actionObject instanceof List) {
            List acionList = (List) actionObject;
            // i counts every action, text or not, so it equals the position of o in the list.
            int i = 0;
            for (Object o : acionList) {
                if (o.getClass().getName().equals(reflectionActionClass)) {
                    List<String> textContent = extractText(o);
                    if (textContent != null && textContent.size() > 0) {
                        textList.addAll(textContent);
                    }
                } else {

                    // Only position 0 is checked: actions [bitmap, text, text] yield the artwork,
                    // while [text, bitmap] leave the song bitmap unset.
                    if (i == 0 && o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                        Bitmap b = extractBitmap(o);
                        if (b != null)
                            info.setSongBitmap(b);
                    }
                }
                i++;
            }
            // Runs only when mActions was a List; otherwise info holds just the package name.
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
        // Same walk as parseContentView, applied to the expanded view that parseNotification
        // prefers.
        Object actionObject = ReflectHelper.getField(notification.bigContentView, "mActions");

        if (actionObject instanceof List) {
            List acionList = (List) actionObject;
            int i = 0;

            for (Object o : acionList) {
                if (o.getClass().getName().equals(reflectionActionClass)) {
                    List<String> textContent = extractText(o);
                    if (textContent != null && textContent.size() > 0) {
                        textList.addAll(textContent);
                    }
                } else {
                    // As above, a bitmap in any later position is ignored even if it is the only
                    // one.
                    if (i == 0 && o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                        Bitmap b = extractBitmap(o);
                        if (b != null)
                            info.setSongBitmap(b);
                    }
                }
                i++;
            }
            fillTextInfo(info, textList);
        }
        return info;
    }

    @Override
    protected void fillTextInfo(MusicInfo musicInfo, List<String> list) {
        // Example: ["A", "S"] sets artist A and name S and leaves the album untouched; a null
        // entry is skipped in place, not shifted.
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
