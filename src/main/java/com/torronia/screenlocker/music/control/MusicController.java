/*
 * Sends play, pause, next and previous commands to a media player app and keeps track of the
 * current track's notification. The switch in sendMediaKey picks one of four delivery paths from
 * the target package: a notification action cached from the player's own notification, a key event
 * handed to the audio service, or an ordered ACTION_MEDIA_BUTTON broadcast with or without a
 * target package. currentMusicInfo is shared by the event handler registered in init and by
 * getCurrentMusicInfo, and both hold the controller's monitor. When no event has supplied the
 * info, it is rebuilt from the active notifications, which also refills the per-package action
 * cache that the cached path reads.
 */
package com.torronia.screenlocker.music.control;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.IAudioService;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.bean.music.MusicPendingIntent;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.message.NotificationListenerClient;
import com.torronia.screenlocker.ui.message.NotificationParser;
import com.torronia.screenlocker.ui.message.notification.NotificationActionHandler;
import com.torronia.screenlocker.ui.message.notification.NotificationData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicController {
    /**
     * Per package name, a SparseArray keyed by the KeyEvent media key code that each notification
     * action triggers; cacheNotificationActions fills it and sendCachedAction reads it.
     */
    private Map<String, SparseArray<NotificationActionHandler>> actionsByPackage =
            new HashMap<String, SparseArray<NotificationActionHandler>>();
    /**
     * Null until an event or getCurrentMusicInfo fills it; a removal event for the same package
     * sets it back to null.
     */
    private MusicInfo currentMusicInfo;
    /**
     * dispatchMethod is invoked on audioService, and sendKeyEvent takes this reflective path only
     * when both are non-null.
     */
    private Method dispatchMethod;
    private Object audioService;
    /**
     * Created lazily by sendKeyEvent or isMusicActive, each under the lock on the
     * MusicNotificationFilter class.
     */
    AudioManager audioManager;
    private StateListener stateListener;

    private MusicController() {
        init();
    }

    /**
     * Holder idiom: the controller, and with it the event registration in init, is built on the
     * first getInstance call, and JVM class initialization makes that happen once.
     */
    private static class InstanceHolder {
        public static MusicController instance = new MusicController();
    }

    public static MusicController getInstance() {
        return InstanceHolder.instance;
    }

    private void init() {
        audioService = getAudioService(audioManager);
        dispatchMethod = getDispatchMethod();
        // music notification events
        EventDispatcher.getInstance().register(new EventHandler(12) {
            @Override
            public void handle(Event event) {
                // Takes the same monitor that getCurrentMusicInfo holds, so the field is not
                // replaced in the middle of a lazy lookup.
                synchronized (MusicController.this) {
                    if (event.flags == 1) {
                        // new music notification
                        if (event.payload != null) {
                            MusicInfo musicInfo = (MusicInfo) event.payload;
                            // A new track is accepted only when it has both a package and a name;
                            // otherwise the previous info stays.
                            if (!TextUtils.isEmpty(musicInfo.getPkgName())
                                    && !TextUtils.isEmpty(musicInfo.getName()))
                            currentMusicInfo = (MusicInfo) event.payload;
                        }
                    } else if (event.flags == 2) {
                        // music notification removed
                        if (event.payload != null && currentMusicInfo != null) {
                            // Only a removal from the current info's package clears it, so a
                            // removal from another player leaves the info in place.
                            if (TextUtils.equals(((MusicInfo) event.payload).getPkgName(), currentMusicInfo.getPkgName()))
                                currentMusicInfo = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the event-supplied info; on a miss, searches the active notifications for an ongoing
     * music notification, parses it and caches its actions. It returns null when nothing is found,
     * and the next call searches again.
     */
    public MusicInfo getCurrentMusicInfo() {
        synchronized (this) {
            if (currentMusicInfo == null) {
                StatusBarNotification statusBarNotification = findPlayingNotification();
                if (statusBarNotification != null) {
                    currentMusicInfo = NotificationParser.parseMusic(statusBarNotification);
                    cacheNotificationActions(statusBarNotification);
                }
            }
        }
        return currentMusicInfo;
    }

    /**
     * Delivers the key through the path chosen for the target. If a listener is set, it then reads
     * the playback state on the background thread 800 ms later instead of right away.
     */
    public void sendMediaKey(final Context context, final int keyCode, String target) {

        // A null target is treated like an empty one by getControlType and takes the broadcast
        // path.
        switch (getControlType(target)) {
            case ControlType.IMPROVED:
                sendMediaButtonKey(context, keyCode);
                break;

            case ControlType.CACHED:
                sendCachedAction(context, keyCode, target);
                break;

            case ControlType.KEVENT:
                sendKeyEvent(keyCode);
                break;

            case ControlType.ORIGINAL:
            default:
                sendMediaButtonBroadcast(context, keyCode, target);
                break;
        }

        if (stateListener != null) {
            BackgroundThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean active = isMusicPlaying(context);
                    // Only play and pause report, with a flag that is true when the requested
                    // state was reached; for example, PAUSE while music is still active reports
                    // false, and next or previous report nothing.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            stateListener.onStateChanged(keyCode, active);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            stateListener.onStateChanged(keyCode, !active);
                            break;
                    }
                }
            }, 800);
        }
    }

    private void sendKeyEvent(int keyCode) {
        // Play and pause both become the single toggle key, so the receiving player decides the
        // outcome from its current state.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;

        long eventTime = System.currentTimeMillis();
        KeyEvent up = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0);
        KeyEvent down = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
        // Down goes before up. Exceptions from the reflective call are swallowed, and below API 19
        // without the reflected method nothing is sent.
        if (dispatchMethod != null && audioService != null) {
            try {
                dispatchMethod.invoke(audioService, down);
                dispatchMethod.invoke(audioService, up);
            } catch (Exception ignore) {
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            if (audioManager == null) {
                synchronized (MusicNotificationFilter.class) {
                    if (audioManager == null) {
                        audioManager = (AudioManager) PGApp.getContext().getSystemService(Context.AUDIO_SERVICE);
                    }
                }
            }
            audioManager.dispatchMediaKeyEvent(down);
            audioManager.dispatchMediaKeyEvent(up);
        }
    }

    /**
     * Broadcasts without a package restriction. For example, PAUSE becomes PLAY_PAUSE with command
     * "pause", and PLAY becomes PLAY_PAUSE with the default "togglepause". NEXT and PREVIOUS keep
     * their codes with "next" and "previous", and any other key keeps its code with "togglepause".
     */
    private void sendMediaButtonKey(Context context, int keyCode) {
        String command = "togglepause";
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                command = "pause";
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "next";
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "previous";
                break;
        }
        Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(65535L, 200L,
                KeyEvent.ACTION_DOWN, keyCode, 0, 0, 248, 226, 8)
        );
        keyDown.putExtra("command", command);
        // If sending the down intent throws SecurityException, the up intent is never sent and the
        // error is only printed.
        try {
            context.sendOrderedBroadcast(keyDown, null);
            Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(65535L, 200L,
                    KeyEvent.ACTION_UP, keyCode, 0, 0, 248, 0, 8));
            keyUp.putExtra("command", command);
            context.sendOrderedBroadcast(keyUp, null);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    private void sendMediaButtonBroadcast(Context context, int keyCode, String target) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent ekd = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, ekd);
        // Uses the target when it is non-empty, otherwise the package of the system's media button
        // receiver. If both are null, setPackage(null) leaves the broadcast unrestricted.
        String packageName = TextUtils.isEmpty(target) ? getMediaButtonReceiverPackage(context) : target;
        intent.setPackage(packageName);
        try {
            context.sendOrderedBroadcast(intent, null);
            Intent intent2 = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            ekd = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            intent2.putExtra(Intent.EXTRA_KEY_EVENT, ekd);
            intent2.setPackage(packageName);
            context.sendOrderedBroadcast(intent2, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fires the handler cached for this key code through sendFallback and returns true only then.
     * With no cache for the package or key nothing is sent, and sendMediaKey ignores the return
     * value.
     */
    private boolean sendCachedAction(Context context, int keyCode, String target) {
        boolean sent = false;
        NotificationActionHandler actionHandler = null;
        if (!TextUtils.isEmpty(target)) {
            // The lookup key is lowercased while cacheNotificationActions stores the package name
            // as given, so only lowercase package names can match.
            target = target.toLowerCase();
            SparseArray<NotificationActionHandler> actions = actionsByPackage.get(target);
            if (actions != null) {
                actionHandler = actions.get(keyCode, null);
                if (actionHandler == null) {
                    actionHandler = null;
                }
            }
        }
        if (actionHandler != null) {
            actionHandler.sendFallback(context);
            sent = true;
        }
        return sent;
    }

    /**
     * Exact, case-sensitive match on the package name. Three packages use cached notification
     * actions and one uses key events; every other value, including null and empty, takes the
     * targeted broadcast.
     */
    public byte getControlType(String mediaPackage) {
        byte type;
        switch (mediaPackage == null ? "" : mediaPackage) {
            case "com.htc.music":
            case "com.apple.android.music":
            case "com.google.android.apps.youtube.music":
                type = ControlType.CACHED;
                break;

            case "com.tencent.qqmusic":
                type = ControlType.KEVENT;
                break;

            default:
                type = ControlType.ORIGINAL;
        }

        return type;
    }

    /**
     * Calls AudioManager's non-public getService by reflection and returns null when the manager
     * is null or the call fails.
     */
    private Object getAudioService(AudioManager audioManager) {
        Object audioService = null;
        if (audioManager != null) {
            Class mAudioManagerClass = audioManager.getClass();
            try {
                Method mAudioServiceMethod = mAudioManagerClass.getDeclaredMethod("getService");
                mAudioServiceMethod.setAccessible(true);
                audioService = mAudioServiceMethod.invoke(audioManager);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return audioService;
    }

    private Method getDispatchMethod() {
        Method methodSet = null;
        try {
            // Null when IAudioService has no dispatchMediaKeyEvent(KeyEvent), which disables the
            // reflective path in sendKeyEvent.
            methodSet = IAudioService.class.getDeclaredMethod("dispatchMediaKeyEvent", new Class[]{KeyEvent.class});
        } catch (Exception ignore) {

        }

        return methodSet;
    }

    private String getMediaButtonReceiverPackage(Context context) {
        String packageName = null;
        // The setting holds a flattened ComponentName: "com.example.player/.MediaReceiver" yields
        // package "com.example.player", and a missing or unparsable value yields null.
        String mediaButtonReceiver = Settings.System.getString(context.getContentResolver(), "media_button_receiver");
        if (mediaButtonReceiver != null) {
            ComponentName component = ComponentName.unflattenFromString(mediaButtonReceiver);
            if (component != null) {
                packageName = component.getPackageName();
            }
        }
        return packageName;
    }

    /**
     * Receives the key code of a play or pause command and whether the requested state was
     * reached, as worked out in sendMediaKey.
     */
    public interface StateListener {
        void onStateChanged(int key, boolean playing);
    }

    /**
     * Each of these four wrappers sends one media key code through sendMediaKey to the given
     * target package.
     */
    public void skipToNext(Context context, String target) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT, target);
    }

    public void skipToPrevious(Context context, String target) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS, target);
    }

    public void pause(Context context, String target) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PAUSE, target);
    }

    public void play(Context context, String target) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY, target);
    }

    /**
     * Rebuilds the key-to-action map for the notification's package. The package's entry is
     * created or cleared before the later early returns, so stale actions are dropped even when
     * nothing new matches.
     */
    public void cacheNotificationActions(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT < 17 || sbn == null || sbn.getNotification() == null
                || sbn.getPackageName() == null) {
            return;
        }

        SparseArray<NotificationActionHandler> actions = actionsByPackage.get(sbn.getPackageName());
        if (actions == null) {
            actions = new SparseArray<NotificationActionHandler>();
            actionsByPackage.put(sbn.getPackageName(), actions);
        } else {
            actions.clear();
        }

        NotificationData data = new NotificationData(sbn.getNotification());

        // Candidates are the content action, then the plain actions, then the text and remote
        // action values, in that order.
        List<NotificationActionHandler> parsedActions = new ArrayList<NotificationActionHandler>();
        if (data.getContentAction() != null) {
            parsedActions.add(data.getContentAction());
        }
        parsedActions.addAll(data.getActions());
        parsedActions.addAll(data.getTextActions().values());
        parsedActions.addAll(data.getRemoteActions().values());

        if (parsedActions.size() <= 0) {
            return;
        }

        // Button configuration loaded from an asset by MusicWhitelist; without it, no action is
        // cached.
        MusicPendingIntent mPendingIntent = MusicWhitelist.getInstance().getPendingIntent();
        if (mPendingIntent == null) {
            return;
        }

        List<MusicPendingIntent.MusicPendingIntentData> mDatas = mPendingIntent.getDatas();
        MusicPendingIntent.MusicPendingIntentData mData = null;
        if (mDatas != null) {
            // Only the first configured entry whose package equals the notification's package is
            // used.
            for (MusicPendingIntent.MusicPendingIntentData dat : mDatas) {
                if (TextUtils.equals(sbn.getPackageName(), dat.getPackagename())) {
                    mData = dat;
                    break;
                }
            }
        }

        if (mData != null) {
            // Each action's intent action is compared case-insensitively with the configured one
            // for each of the four keys. One action may fill several keys, and when several
            // actions match one key, the last in candidate order wins.
            for (NotificationActionHandler act : parsedActions) {
                if (!TextUtils.isEmpty(mData.getNexta()) && act.getIntentAction().equalsIgnoreCase(mData.getNexta())) {
                    actions.put(KeyEvent.KEYCODE_MEDIA_NEXT, act);
                }
                if (!TextUtils.isEmpty(mData.getPreva()) && act.getIntentAction().equalsIgnoreCase(mData.getPreva())) {
                    actions.put(KeyEvent.KEYCODE_MEDIA_PREVIOUS, act);
                }
                if (!TextUtils.isEmpty(mData.getPausea()) && act.getIntentAction().equalsIgnoreCase(mData.getPausea())) {
                    actions.put(KeyEvent.KEYCODE_MEDIA_PAUSE, act);
                }
                if (!TextUtils.isEmpty(mData.getPlaya()) && act.getIntentAction().equalsIgnoreCase(mData.getPlaya())) {
                    actions.put(KeyEvent.KEYCODE_MEDIA_PLAY, act);
                }
            }
        }

    }

    /**
     * True only when AudioManager reports active music and a whitelisted, ongoing music
     * notification is present.
     */
    public boolean isMusicPlaying(Context context) {
        return isMusicActive(context) && hasMusicNotification();
    }

    private boolean hasMusicNotification() {
        boolean result = false;
        NotificationListenerClient listenerClient = NotificationListenerClient.getInstance();
        // Scans only on API 18 and above and when isEnabled returns false; any Throwable from the
        // query yields false.
        if (Build.VERSION.SDK_INT >= 18 && !listenerClient.isEnabled()) {
            try {
                StatusBarNotification[] sbns = listenerClient.getActiveNotifications();
                if (sbns != null && sbns.length > 0) {
                    for (StatusBarNotification sbn : sbns) {
                        if (sbn.getPackageName() == null) {
                            continue;
                        }
                        if (MusicNotificationFilter.isMusicNotification(sbn)) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return result;
    }

    /**
     * Same scan as hasMusicNotification, but it skips empty package names and returns the first
     * match, or null if none matches or the query throws.
     */
    private StatusBarNotification findPlayingNotification() {
        StatusBarNotification result = null;
        NotificationListenerClient listenerClient = NotificationListenerClient.getInstance();
        if (Build.VERSION.SDK_INT >= 18 && !listenerClient.isEnabled()) {
            try {
                StatusBarNotification[] sbns = listenerClient.getActiveNotifications();
                if (sbns != null && sbns.length > 0) {
                    for (StatusBarNotification sbn : sbns) {
                        if (TextUtils.isEmpty(sbn.getPackageName())) {
                            continue;
                        }
                        if (MusicNotificationFilter.isMusicNotification(sbn) && (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                            result = sbn;
                            break;
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return result;
    }

    /**
     * Lazily takes the AudioManager from the given context, under the same class lock that
     * sendKeyEvent uses.
     */
    private boolean isMusicActive(Context context) {
        if (audioManager == null) {
            synchronized (MusicNotificationFilter.class) {
                if (audioManager == null) {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return audioManager.isMusicActive();
    }

    /**
     * Delivery paths for sendMediaKey: ORIGINAL is the targeted broadcast, KEVENT the key-event
     * dispatch, IMPROVED the untargeted broadcast with a command extra, and CACHED the
     * notification action.
     */
    private static class ControlType {
        public static final byte ORIGINAL = 1;
        public static final byte KEVENT = 2;
        public static final byte IMPROVED = 3;
        public static final byte CACHED = 4;
    }
}
