/*
 * Turns a media player's status bar notification into a MusicInfo by reading the private action
 * list of its RemoteViews through reflection. parseNotification picks the expanded view when
 * present and otherwise the normal one; the parse methods then collect each setText string in
 * order, keep any setImageBitmap artwork, and pass the strings to fillTextInfo, which subclasses
 * override to map positions to fields. hasProgress separately checks the normal view for a
 * setProgress call.
 */
package com.torronia.screenlocker.operator.music;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.ui.message.parser.util.ReflectHelper;

import java.util.ArrayList;
import java.util.List;

public class MusicParser {

    /**
     * Fully qualified runtime name of the RemoteViews nested action that carries method calls such
     * as setText; parsers match actions by comparing it with getClass().getName().
     */
    protected static String reflectionActionClass = "android.widget.RemoteViews$ReflectionAction";

    protected static String viewGroupActionClass = "android.widget.RemoteViews$ViewGroupAction";


    public MusicParser() {
    }

    /**
     * Returns null when the notification has neither view, so callers must check the result.
     */
    public MusicInfo parseNotification(StatusBarNotification sbn) {

        Notification notification = sbn.getNotification();
        MusicInfo musicInfo = null;
        // On API levels above 15 a non-null bigContentView wins; contentView is used only when no
        // expanded view is set.
        if (Build.VERSION.SDK_INT > 15 && notification.bigContentView != null) {
            musicInfo = parseBigContentView(sbn);
        } else if (notification.contentView != null) {
            musicInfo = parseContentView(sbn);
        }
        return musicInfo;

    }


    /**
     * Looks only at contentView, never the expanded view, and stops at the first setProgress
     * action; no content view or no action list gives false.
     */
    public static boolean hasProgress(StatusBarNotification sbn) {
        boolean hasProgress = false;
        Notification notification = sbn.getNotification();
        RemoteViews cV = notification.contentView;
        if (cV != null) {
            Object actions = ReflectHelper.getField(cV, "mActions");
            if (actions instanceof List) {
                List<Object> actionList = (List<Object>) actions;
                for (Object o : actionList) {
                    if (o.getClass().getName().equals(reflectionActionClass)) {
                        Object methodName = ReflectHelper.getField(o, "methodName");
                        if (methodName instanceof String) {
                            if (((String) methodName).equals("setProgress")) {
                                //有播放进度
                                hasProgress = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return hasProgress;
    }

    protected MusicInfo parseContentView(@NonNull StatusBarNotification statusBarNotification) {
        MusicInfo info = new MusicInfo();

        List<String> textList = new ArrayList<>();
        info.setPkgName(statusBarNotification.getPackageName());
        Notification notification = statusBarNotification.getNotification();
        Object actionObject = ReflectHelper.getField(notification.contentView, "mActions");
        // If mActions cannot be read as a List, no text is filled and only the package name is
        // set.
        if (actionObject instanceof List) {
            for (Object o : (List) actionObject) {
                if (o.getClass().getName().equals(reflectionActionClass)) {
                    List<String> textContent = extractText(o);
                    if (textContent != null && textContent.size() > 0) {
                        textList.addAll(textContent);
                    }
                } else {
                    // Every setImageBitmap action overwrites the previous bitmap, so the last one
                    // in list order becomes the song bitmap.
                    if (o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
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

    protected MusicInfo parseBigContentView(@NonNull StatusBarNotification statusBarNotification) {
        MusicInfo info = new MusicInfo();

        List<String> textList = new ArrayList<>();
        info.setPkgName(statusBarNotification.getPackageName());

        Notification notification = statusBarNotification.getNotification();
        Object actionObject = ReflectHelper.getField(notification.bigContentView, "mActions");

        if (actionObject instanceof List) {
            for (Object o : (List) actionObject) {
                if (o.getClass().getName().equals(reflectionActionClass)) {
                    List<String> textContent = extractText(o);
                    if (textContent != null && textContent.size() > 0) {
                        textList.addAll(textContent);
                    }
                } else {
                    if (o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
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

    /**
     * Base mapping: first string is the name, second the artist, third the album; e.g. ["S", "A"]
     * sets name S and artist A only.
     */
    protected void fillTextInfo(MusicInfo musicInfo, List<String> list) {
        int size = list.size();
        if (size > 0 && list.get(0) != null) {
            musicInfo.setName(String.valueOf(list.get(0)));
        }
        if (size > 1 && list.get(1) != null) {
            musicInfo.setArtist(String.valueOf(list.get(1)));
        }
        if (size > 2 && list.get(2) != null) {
            musicInfo.setAlbum(String.valueOf(list.get(2)));
        }
    }


    /**
     * Returns an empty list unless the action calls setText with text that is non-empty and not
     * exactly "unknown" or "-<unknown>"; otherwise returns one string with the listed unknown
     * markers passed through TextUtils.replace as empty strings.
     */
    protected List<String> extractText(Object reflectionAction) {
        List<String> contentList = new ArrayList<>();
        Object methodName = ReflectHelper.getField(reflectionAction, "methodName");
        if (methodName instanceof String) {
            if (((String) methodName).equals("setText")) {
                CharSequence text = (CharSequence) ReflectHelper.getField(reflectionAction, "value");
                if (!TextUtils.isEmpty(text) && !TextUtils.equals("unknown", text) && !TextUtils.equals("-<unknown>", text)) {
                    contentList.add(TextUtils.replace(text, new String[]{"unknown", "-<unknown>", "<unknown>", "<unknown> |"}, new CharSequence[]{"", "", "", ""}).toString());
                }
            }
        }

        return contentList;
    }

    /**
     * Returns the action's bitmap field only when its methodName is setImageBitmap, and null for
     * any other method or unreadable name.
     */
    protected Bitmap extractBitmap(Object bitmapReflectionAction) {
        Bitmap bitmap = null;
        Object methodName = ReflectHelper.getField(bitmapReflectionAction, "methodName");
        if (methodName instanceof String) {
            if (((String) methodName).equals("setImageBitmap")) {
                bitmap = (Bitmap) ReflectHelper.getField(bitmapReflectionAction, "bitmap");
            }
        }
        return bitmap;
    }

    /**
     * Mutable holder for one int state, starting at 0.
     */
    public static class MusicState {
        public int state = 0;
    }


}
