package com.torronia.screenlocker.ui.message.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.widget.RemoteViews;

import com.torronia.screenlocker.ui.message.notification.util.ReflectUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the parsers read from one Notification: the texts of its collapsed view and of its
 * expanded (big) view keyed by view id, its actions and its content and delete intents.
 */
public final class NotificationData {
    private static final String REFLECTION_ACTION_CLASS = "android.widget.RemoteViews$ReflectionAction";
    private static final String CLICK_ACTION_CLASS = "android.widget.RemoteViews$SetOnClickPendingIntent";

    private final Notification notification;
    private final Bundle extras;
    private final Map<Integer, String> textViewMap = new LinkedHashMap<Integer, String>();
    private final Map<Integer, String> inboxViewMap = new LinkedHashMap<Integer, String>();
    private final Map<Integer, NotificationActionHandler> textActions = new LinkedHashMap<Integer, NotificationActionHandler>();
    private final Map<Integer, NotificationActionHandler> remoteActions = new LinkedHashMap<Integer, NotificationActionHandler>();
    private final List<NotificationActionHandler> actions = new ArrayList<NotificationActionHandler>();
    private boolean inlineReply = false;

    public NotificationData(Notification notification) {
        this.notification = notification;
        Bundle e = NotificationCompat.getExtras(notification);
        this.extras = e != null ? e : new Bundle();

        readViews(notification.contentView, textViewMap, textActions);
        if (Build.VERSION.SDK_INT >= 16) {
            readViews(notification.bigContentView, inboxViewMap, remoteActions);
        }
        // From Android 7 on the views are built only when shown, so the texts come from the extras.
        if (notification.contentView == null && (Build.VERSION.SDK_INT < 16 || notification.bigContentView == null)) {
            readExtras();
        }

        int count = NotificationCompat.getActionCount(notification);
        for (int i = 0; i < count; i++) {
            NotificationCompat.Action action = NotificationCompat.getAction(notification, i);
            if (action != null) {
                actions.add(new NotificationActionHandler(action));
                inlineReply |= hasRemoteInputs(action);
            }
        }
        for (NotificationCompat.Action action : new NotificationCompat.WearableExtender(notification).getActions()) {
            inlineReply |= hasRemoteInputs(action);
        }
    }

    private static boolean hasRemoteInputs(NotificationCompat.Action action) {
        RemoteInput[] inputs = action.getRemoteInputs();
        return inputs != null && inputs.length > 0;
    }

    /**
     * Collects the setText values and the click intents of a RemoteViews, keyed by view id, in the
     * order the views were set.
     */
    @SuppressWarnings("unchecked")
    private static void readViews(RemoteViews views, Map<Integer, String> texts,
                                  Map<Integer, NotificationActionHandler> clicks) {
        if (views == null) {
            return;
        }
        Object list = ReflectUtils.getFieldValue(views, "mActions");
        if (!(list instanceof List)) {
            return;
        }
        for (Object action : (List<Object>) list) {
            if (action == null) {
                continue;
            }
            Object viewId = ReflectUtils.getFieldValue(action, "viewId");
            if (!(viewId instanceof Integer)) {
                continue;
            }
            String name = action.getClass().getName();
            if (REFLECTION_ACTION_CLASS.equals(name)
                    && "setText".equals(ReflectUtils.getFieldValue(action, "methodName"))) {
                Object value = ReflectUtils.getFieldValue(action, "value");
                if (value instanceof CharSequence) {
                    texts.put((Integer) viewId, value.toString());
                }
            } else if (CLICK_ACTION_CLASS.equals(name)) {
                Object pi = ReflectUtils.getFieldValue(action, "pendingIntent");
                if (pi instanceof PendingIntent) {
                    clicks.put((Integer) viewId, new NotificationActionHandler((PendingIntent) pi));
                }
            }
        }
    }

    /**
     * Fills the view maps from the extras the way the platform views would show them: the
     * collapsed view holds title and text, the expanded one the title with the inbox lines, the
     * messages of a MessagingStyle as "sender: text" lines, the big text, or else the text again.
     */
    private void readExtras() {
        put(textViewMap, NotificationViewIds.titleId, extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
        put(textViewMap, NotificationViewIds.textId, extras.getCharSequence(NotificationCompat.EXTRA_TEXT));

        CharSequence[] lines = extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        Parcelable[] messages = extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        CharSequence bigText = extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT);
        CharSequence bigTitle = extras.getCharSequence(NotificationCompat.EXTRA_TITLE_BIG);
        put(inboxViewMap, NotificationViewIds.titleId,
                bigTitle != null ? bigTitle : extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
        if (lines != null && lines.length > 0) {
            for (int i = 0; i < lines.length && i < NotificationViewIds.inboxTextIds.length; i++) {
                put(inboxViewMap, NotificationViewIds.inboxTextIds[i], lines[i]);
            }
        } else if (messages != null && messages.length > 0) {
            // The latest messages, as many as there are lines.
            int first = Math.max(0, messages.length - NotificationViewIds.inboxTextIds.length);
            for (int i = first; i < messages.length; i++) {
                Bundle message = (Bundle) messages[i];
                CharSequence sender = message.getCharSequence("sender");
                CharSequence line = message.getCharSequence("text");
                put(inboxViewMap, NotificationViewIds.inboxTextIds[i - first], sender != null ? sender + ": " + line : line);
            }
        } else {
            put(inboxViewMap, bigText != null ? NotificationViewIds.bigTextId : NotificationViewIds.textId,
                    bigText != null ? bigText : extras.getCharSequence(NotificationCompat.EXTRA_TEXT));
        }
    }

    private static void put(Map<Integer, String> map, int id, CharSequence text) {
        if (text != null) {
            map.put(id, text.toString());
        }
    }

    /**
     * Texts of the collapsed view by view id.
     */
    public Map<Integer, String> getTextViewMap() {
        return textViewMap;
    }

    /**
     * Texts of the expanded view by view id; empty when there is none.
     */
    public Map<Integer, String> getInboxViewMap() {
        return inboxViewMap;
    }

    public String getSubText() {
        CharSequence subText = extras.getCharSequence(NotificationCompat.EXTRA_SUB_TEXT);
        return subText != null ? subText.toString() : null;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isOngoing() {
        return (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    /**
     * Whether an action (or a wearable action) takes a reply through a RemoteInput.
     */
    public boolean hasInlineReply() {
        return inlineReply;
    }

    public List<NotificationActionHandler> getActions() {
        return actions;
    }

    /**
     * The number of actions.
     */
    public int getCount() {
        return actions.size();
    }

    public NotificationActionHandler getContentAction() {
        return notification.contentIntent != null ? new NotificationActionHandler(notification.contentIntent) : null;
    }

    public NotificationActionHandler getDismissAction() {
        return notification.deleteIntent != null ? new NotificationActionHandler(notification.deleteIntent) : null;
    }

    /**
     * Click intents of the collapsed view by view id.
     */
    public Map<Integer, NotificationActionHandler> getTextActions() {
        return textActions;
    }

    /**
     * Click intents of the expanded view by view id.
     */
    public Map<Integer, NotificationActionHandler> getRemoteActions() {
        return remoteActions;
    }
}
