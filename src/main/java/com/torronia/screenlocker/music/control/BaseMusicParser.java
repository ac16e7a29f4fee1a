/*
 * Pulls song name, artist, album and cover out of a music player's status bar notification. parse
 * picks the source: the big content view, else the normal content view, else the notification
 * extras. The view paths read the private mActions list of the RemoteViews by reflection and keep
 * the setText values and setImageBitmap bitmaps in action order. The extras path takes title, text
 * and sub text instead. Every path ends in fillInfo, which subclasses override to map the
 * collected texts to fields in another order.
 */
package com.torronia.screenlocker.music.control;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.ui.message.notification.util.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析音乐信息的基类
 */
public class BaseMusicParser {
    /**
     * Compared with getClass().getName() of each entry in mActions, so these must match the
     * framework's nested class names exactly.
     */
    protected static String REFLECTION_ACTION_CLASS = "android.widget.RemoteViews$ReflectionAction";
    protected static String VIEW_GROUP_ACTION_CLASS = "android.widget.RemoteViews$ViewGroupAction";

    /**
     * 解析音乐信息
     */
    public MusicInfo parse(StatusBarNotification sbn) {
        // Each branch returns a new MusicInfo, so the result is never null; a view whose mActions
        // cannot be read as a List gives one with only the package name set.
        MusicInfo info = null;
        Notification n = sbn.getNotification();
        // 4.1及以上版本，优先解析BigView
        if (Build.VERSION.SDK_INT > 15 && n.bigContentView != null) {
            //通过bigContentView去初始化必须要4.1及以上版本
            info = parseBigContentView(sbn);
        } else if (n.contentView != null) {
            info = parseContentView(sbn);
        } else {
            // From Android 7 on the views are built only when shown, so the texts come from the extras.
            info = parseExtras(sbn);
        }
        return info;
    }

    /**
     * Title, text and sub text of the extras as song name, artist and album; the large icon as cover.
     */
    protected MusicInfo parseExtras(@NonNull StatusBarNotification sbn) {
        MusicInfo info = new MusicInfo();
        info.setPkgName(sbn.getPackageName());
        Bundle extras = NotificationCompat.getExtras(sbn.getNotification());
        List<String> infos = new ArrayList<>();
        // Empty entries are skipped, so later ones move up: a title "Song", no text and a sub text
        // "Live" give ["Song", "Live"], which the base fillInfo stores as name Song and artist
        // Live.
        for (String key : new String[]{NotificationCompat.EXTRA_TITLE, NotificationCompat.EXTRA_TEXT, NotificationCompat.EXTRA_SUB_TEXT}) {
            CharSequence text = extras != null ? extras.getCharSequence(key) : null;
            if (!TextUtils.isEmpty(text)) {
                infos.add(text.toString());
            }
        }
        fillInfo(info, infos);
        // largeIcon is passed on as it is, null included.
        info.setSongBitmap(sbn.getNotification().largeIcon);
        return info;
    }

    /**
     * 判断当前通知是否有进度条显示
     */
    public static boolean hasProgressBar(StatusBarNotification sbn) {
        // Reads only contentView and stops at the first ReflectionAction that calls setProgress; a
        // missing content view or an action list that is not a List gives false.
        Notification notification = sbn.getNotification();
        boolean isProgress = false;
        RemoteViews baseView = notification.contentView;
        if (baseView != null) {
            Object action = ReflectUtils.getFieldValue(baseView, "mActions");
            if (action instanceof List) {
                List<Object> actions = (List<Object>) action;
                for (Object object : actions) {
                    if (REFLECTION_ACTION_CLASS.equals(object.getClass().getName())) {
                        Object value1 = ReflectUtils.getFieldValue(object, "methodName");
                        if (value1 instanceof String) {
                            String v1 = (String) value1;
                            if ("setProgress".equals(v1)) {
                                isProgress = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isProgress;
    }


    /**
     * 解析通知内的contentView
     */
    protected MusicInfo parseContentView(@NonNull StatusBarNotification mStatusBarNotification) {
        MusicInfo info = new MusicInfo();
        List<String> infos = new ArrayList<>();
        info.setPkgName(mStatusBarNotification.getPackageName());
        Notification notification = mStatusBarNotification.getNotification();

        RemoteViews contentView = notification.contentView;
        //1.得到mActions变量
        Object action = ReflectUtils.getFieldValue(contentView, "mActions");
        if (action instanceof List) {
            List<Object> actions = (List<Object>) action;
            for (Object o : actions) {
                //2.筛选出含有要解析问题的ReflectionAction的对象
                //3.遍历集合找出含有“setImageBitmap”或者“setText”字符串的对象
                if (o.getClass().getName().equals(REFLECTION_ACTION_CLASS)) {
                    // Texts are appended in the order the actions were recorded, and that order
                    // alone decides which text becomes name, artist or album in fillInfo.
                    List<String> temp = extractText(o);
                    if (temp != null && temp.size() > 0) {
                        infos.addAll(temp);
                    }
                } else if (o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                    // Each later setImageBitmap bitmap overwrites the earlier one, so the last one
                    // in the list becomes the cover.
                    Bitmap bitmap = extractBitmap(o);
                    if (bitmap != null) {
                        info.setSongBitmap(bitmap);
                    }
                }
            }
            // Reached only when mActions was read as a List; otherwise the result has no texts and
            // no cover.
            fillInfo(info, infos);
        }
        return info;
    }

    /**
     * Same steps as parseContentView, applied to bigContentView, which parse passes in only when
     * it is non-null.
     */
    protected MusicInfo parseBigContentView(@NonNull StatusBarNotification mStatusBarNotification) {
        MusicInfo info = new MusicInfo();
        List<String> infos = new ArrayList<>();
        info.setPkgName(mStatusBarNotification.getPackageName());
        Notification notification = mStatusBarNotification.getNotification();

        //1.得到mActions变量
        Object action = ReflectUtils.getFieldValue(notification.bigContentView, "mActions");
        if (action instanceof List) {
            List<Object> actions = (List<Object>) action;
            for (Object o : actions) {
                //2.筛选出含有要解析问题的ReflectionAction的对象
                //3.遍历集合找出含有“setImageBitmap”或者“setText”字符串的对象
                if (o.getClass().getName().equals(REFLECTION_ACTION_CLASS)) {
                    List<String> temp = extractText(o);
                    if (temp != null && temp.size() > 0) {
                        infos.addAll(temp);
                    }
                } else if (o.getClass().getName().equals("android.widget.RemoteViews$BitmapReflectionAction")) {
                    Bitmap bitmap = extractBitmap(o);
                    if (bitmap != null) {
                        info.setSongBitmap(bitmap);
                    }
                }
            }
            fillInfo(info, infos);
        }
        return info;
    }

    /**
     * Uses the first three texts as name, artist and album and drops the rest: ["A", "B", "C",
     * "D"] sets name A, artist B and album C and ignores D. With fewer texts the later fields stay
     * unset.
     */
    protected void fillInfo(MusicInfo info, List<String> infos) {
        int size = infos.size();
        if (size > 0 && infos.get(0) != null) {
            info.setName(String.valueOf(infos.get(0)));
        }
        if (size > 1 && infos.get(1) != null) {
            info.setArtist(String.valueOf(infos.get(1)));
        }
        if (size > 2 && infos.get(2) != null) {
            info.setAlbum(String.valueOf(infos.get(2)));
        }
    }

    /**
     * 获取音乐文本
     */
    protected List<String> extractText(Object action) {
        // Returns an empty list or a list of one text, taken only from actions whose methodName is
        // setText.
        List<String> infos = new ArrayList<>();
        //setText
        Object val = ReflectUtils.getFieldValue(action, "methodName");
        if (val instanceof String) {
            String v = (String) val;
            if ("setText".equals(v)) {
                //获取文字
                CharSequence text = (CharSequence) ReflectUtils.getFieldValue(action, "value");
                // Values that are empty or exactly "unknown" or "-<unknown>" are dropped, so they
                // take no slot in fillInfo. Other values are kept after the placeholder fragments
                // in the array below are replaced with empty text.
                if (!TextUtils.isEmpty(text) && !TextUtils.equals("unknown", text) && !TextUtils.equals("-<unknown>", text)) {
                    CharSequence replaced = TextUtils.replace(text,
                            new String[]{"unknown", "-<unknown>", "<unknown>", "<unknown> |"},
                            new CharSequence[]{"", "", "", ""});
                    infos.add(replaced.toString());
                }
            }
        }

        return infos;
    }

    /**
     * 获取音乐专辑封面
     */
    protected Bitmap extractBitmap(Object o) {
        // Returns null unless methodName is setImageBitmap; the bitmap field is cast as read.
        Bitmap bitmap = null;
        Object val = ReflectUtils.getFieldValue(o, "methodName");
        if (val instanceof String) {
            String v = (String) val;
            if ("setImageBitmap".equals(v)) {
                //获取图片
                Object v1 = ReflectUtils.getFieldValue(o, "bitmap");
                bitmap = (Bitmap) v1;
            }
        }
        return bitmap;
    }
}
