/*
 * Controls playback in other media apps and tracks what is currently playing. Track info either
 * comes from the event bus, which sets or clears it per package, or is parsed lazily from an
 * ongoing music notification. Parsing also caches that app's notification action intents by media
 * keycode. Play, pause, next and previous all pass through dispatchCommand, which picks a delivery
 * route from the package sign: a key event through the audio service, a generic media-button
 * broadcast, a cached notification intent, or a media-button broadcast aimed at one package. If a
 * checker listener is set, a delayed check then reports whether play or pause took effect.
 */
package com.torronia.screenlocker.operator.music;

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
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.event.EventMsg;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.ui.message.MsgFactory;
import com.torronia.screenlocker.ui.message.MsgServiceManager;
import com.torronia.screenlocker.ui.message.parser.ParsedNotification;
import com.torronia.screenlocker.ui.message.parser.ParsedPendingIntent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 播放控制
 */

public class MusicPlayer {
    /**
     * Two-level cache: package name, then media keycode (NEXT, PREVIOUS, PAUSE, PLAY), then the
     * notification intent to fire for it. It is filled by cachePendingIntents and read by
     * sendCachedIntent.
     */
    private Map<String, SparseArray<ParsedPendingIntent>> pendingIntentsByPackage = new HashMap<>();
    /**
     * Current track, guarded by this instance's lock in both the event handler and
     * getCurrentMusicInfo. Null means getCurrentMusicInfo will try to rebuild it from
     * notifications.
     */
    private MusicInfo musicInfo;
    AudioManager audioManager;
    /**
     * Reflection handles for sending key events. If either is null, dispatchMediaKey falls back to
     * AudioManager.dispatchMediaKeyEvent.
     */
    private Object audioService;
    private Method dispatchKeyEventMethod;
    /**
     * When null, dispatchCommand skips the delayed play/pause check entirely.
     */
    private IMusicPlayCheckerListener checkerListener;

    public interface IMusicPlayStateListener {

    }

    /**
     * Runs once from the private constructor, so the event handler is registered as soon as the
     * singleton is first used.
     */
    private void init() {
        audioService = getAudioService(audioManager);
        dispatchKeyEventMethod = getDispatchKeyEventMethod();

        EventDispatcher.getInstance().register(new EventHandler(12) {
            @Override
            public void onEvent(EventMsg msg) {
                synchronized (MusicPlayer.this) {
                    // arg 1 replaces the current track only when the incoming info has both a
                    // package name and a track name. A partial update is ignored and the old track
                    // is kept.
                    if (msg.arg == 1) {
                        if (msg.data != null){
                            MusicInfo info = (MusicInfo) msg.data;
                            if (!TextUtils.isEmpty(info.getPkgName()) && !TextUtils.isEmpty(info.getName())){
                                musicInfo = (MusicInfo) msg.data;
                            }
                        }
                    } else if (msg.arg == 2) {
                        // arg 2 clears the track only if it belongs to the same package. A stop
                        // message from some other app leaves the current track untouched.
                        if (msg.data != null && musicInfo != null
                                && TextUtils.equals(((MusicInfo)msg.data).getPkgName(),musicInfo.getPkgName())) {
                            musicInfo = null;
                        }
                    }
                }
            }
        });
    }


    /**
     * The holder class is initialised on the first getInstance call, so the JVM builds exactly one
     * MusicPlayer lazily.
     */
    private static class MusicPlayerHolder {
        public static MusicPlayer instance = new MusicPlayer();
    }

    private MusicPlayer() {
      init();
    }

    public static MusicPlayer getInstance() {
        return MusicPlayerHolder.instance;
    }

    /**
     * Returns the cached track if one exists. Otherwise it searches active notifications, and on a
     * hit it both parses the track and refreshes that package's intent cache. A null result means
     * nothing was found this time; the next call will search again.
     */
    public MusicInfo getCurrentMusicInfo(){
        synchronized (this){
            if (musicInfo == null){
                StatusBarNotification notification = findMusicNotification();
                if (notification != null){
                    musicInfo = MsgFactory.parseMusicInfo(notification);
                    cachePendingIntents(notification); //缓存PendingIntent
                }
            }
        }
        return musicInfo;
    }

    public void dispatchCommand(final Context context, final int keyCode, String sign) {
        // Route by player type. 2 sends a key event through the audio service, 3 sends a generic
        // media-button broadcast, 4 fires a cached notification intent, and any other value sends
        // a media-button broadcast aimed at the package in sign.
        switch (getPlayerType(sign)){
            case 2:
                dispatchMediaKey(keyCode);
                break;
            case 3:
                sendMediaButtonBroadcast(context, keyCode);
                break;
            case 4:
                sendCachedIntent(context, keyCode, sign);
                break;
            default:
                sendMediaButtonToPackage(context, keyCode, sign);
                break;
        }

        if (checkerListener == null) return;
        // Checks the result 800 ms later on the background thread, giving the player time to
        // react. For PAUSE it reports true when music is no longer playing; for PLAY it reports
        // true when music is playing. NEXT and PREVIOUS produce no callback.
        BackgroundThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean playing = isMusicPlaying(context);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        checkerListener.onCheckResult(keyCode , !playing);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        checkerListener.onCheckResult(keyCode , playing);
                        break;
                }
            }
        }, 800L);
    }

    /**
     * A null sign is treated like an empty one and gets the default type 1.
     */
    public byte getPlayerType(String sign) {
        // Matching is exact and case-sensitive. For example, "com.tencent.qqmusic" gives 2,
        // "com.htc.music" gives 4, and "com.spotify.music" falls to the default 1.
        switch (sign == null ? "" : sign) {
            case "com.htc.music":
            case "com.apple.android.music":
            case "com.google.android.apps.youtube.music":
                return 4;
            case "com.tencent.qqmusic":
                return 2;
            default:
                return 1;
        }
    }

    public void next(final Context context, String sign) {
        dispatchCommand(context, KeyEvent.KEYCODE_MEDIA_NEXT, sign);
    }

    public void previous(final Context context, String sign) {
        dispatchCommand(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS, sign);
    }

    public void pause(final Context context, String sign) {
        dispatchCommand(context, KeyEvent.KEYCODE_MEDIA_PAUSE, sign);
    }

    public void play(final Context context, String sign) {
        dispatchCommand(context, KeyEvent.KEYCODE_MEDIA_PLAY, sign);
    }


    /**
     * Rebuilds the keycode-to-intent map for the notification's package from the rules loaded by
     * MusicRules. Nothing happens below API 17 or when the notification or its package name is
     * missing.
     */
    public void cachePendingIntents(StatusBarNotification sbn) {
        // Requires API level 17 or later.
        if (Build.VERSION.SDK_INT < 17 || sbn == null || sbn.getNotification() == null
                || sbn.getPackageName() == null) {
            return;
        }

        // Locate (or create) the cached PendingIntent data for the given package name.
        SparseArray<ParsedPendingIntent> playerCache =
                pendingIntentsByPackage.get(sbn.getPackageName());
        // An existing map is cleared before parsing. So if any of the early returns below fire,
        // the package is left with an empty map and sendCachedIntent will find nothing for it.
        if (playerCache == null) {
            playerCache = new SparseArray<>();
            pendingIntentsByPackage.put(sbn.getPackageName(), playerCache);
        } else {
            playerCache.clear();
        }

        // Parse this notification.
        ParsedNotification parsedStandard = new ParsedNotification(sbn.getNotification());
        // Candidate intents are gathered from the parsed notification into one list. When two
        // candidates match the same keycode, the later one in this order wins.
        List<ParsedPendingIntent> intents = new ArrayList<>();
        if (parsedStandard.c() != null) {
            intents.add(parsedStandard.c());
        }
        intents.addAll(parsedStandard.f());
        intents.addAll(parsedStandard.h().values());
        intents.addAll(parsedStandard.i().values());
        if (intents.size() <= 0)
            return;
        MusicPendingIntent sign = MusicRules.getInstance().getPendingIntent();
        if (sign == null)
            return;
        MusicPendingIntent.MusicPendingIntentData data = null;
        List<MusicPendingIntent.MusicPendingIntentData> datas = sign.getDatas();
        if (datas != null){
            // Uses the first rule entry whose package name exactly equals the notification's
            // package. Without one, nothing is cached.
            for (MusicPendingIntent.MusicPendingIntentData d : datas){
                if (TextUtils.equals(sbn.getPackageName(), d.getPackagename())){
                    data = d;
                    break;
                }
            }
        }
        if (data == null)
            return;
        // Chose the appropriate pendingIntent(s) for caching.
        for (ParsedPendingIntent intent : intents) {
            if (!TextUtils.isEmpty(data.getNexta()) && intent.c().equalsIgnoreCase(data.getNexta())) {
                playerCache.put(KeyEvent.KEYCODE_MEDIA_NEXT, intent);
            }
            if (!TextUtils.isEmpty(data.getPreva()) && intent.c().equalsIgnoreCase(data.getPreva())) {
                playerCache.put(KeyEvent.KEYCODE_MEDIA_PREVIOUS, intent);
            }
            if (!TextUtils.isEmpty(data.getPausea()) && intent.c().equalsIgnoreCase(data.getPausea())) {
                playerCache.put(KeyEvent.KEYCODE_MEDIA_PAUSE, intent);
            }
            if (!TextUtils.isEmpty(data.getPlaya()) && intent.c().equalsIgnoreCase(data.getPlaya())) {
                playerCache.put(KeyEvent.KEYCODE_MEDIA_PLAY, intent);
            }
        }
    }

    /**
     * 向缓存的pending intent 发送命令
     * @param context
     * @param keyCode
     * @param key
     */
    private boolean sendCachedIntent(Context context, int keyCode, String key) {
        // Parse the command.
        ParsedPendingIntent pendingIntent = null;
        // Returns false when the sign is empty, when no map is cached for that package, or when
        // the map has no entry for the keycode. It returns true only after the cached intent's
        // a(context) has been called.
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            SparseArray<ParsedPendingIntent> buttonIntents = pendingIntentsByPackage.get(key);
            if (buttonIntents != null) {
                pendingIntent = buttonIntents.get(keyCode, null);
                if (pendingIntent == null) {
                    // Bad command given.
                    pendingIntent = null;
                }
            }
        }
        boolean result = false;

        // If we got back a valid PendingIntent we can execute it.
        if (pendingIntent != null) {
            pendingIntent.a(context);
            result = true;
        }
        return result;
    }

    /**
     * 发送包含KEYCODE的广播
     */
    private void sendMediaButtonBroadcast(Context context, int keyCode) {
        // The "command" extra defaults to "togglepause" for any keycode not handled below. NEXT
        // maps to "next" and PREVIOUS to "previous".
        String command = "togglepause";
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "previous";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "pause";
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                break;
        }
        // The key press is sent as two ordered broadcasts, down first and then up, each in a fresh
        // Intent carrying the same command.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);

        KeyEvent downEvent = new KeyEvent(65535L, 200L,
                KeyEvent.ACTION_DOWN, keyCode, 0, 0, 248,
                226, 8);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        intent.putExtra("command", command);
        try {
            context.sendOrderedBroadcast(intent, null);

            KeyEvent upEvent = new KeyEvent(65535L, 200L,
                    KeyEvent.ACTION_UP, keyCode, 0, 0, 248,
                    0, 8);
            intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            intent.putExtra("command", command);
            context.sendOrderedBroadcast(intent, null);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 发送 event到到正在播放的应用
     * @param keyCode
     */
    private void dispatchMediaKey(int keyCode) {
        // Play and pause are both sent as the play/pause toggle key.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        }

        // Both events share the same timestamp, and the down event is always dispatched before the
        // up event so the receiver sees a full key press.
        final long eventTime = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_UP, keyCode, 0);
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, keyCode, 0);

        // Falls back when the reflective handles are missing. From API 19 it uses
        // AudioManager.dispatchMediaKeyEvent, creating the manager from the application context on
        // first use. Below API 19 nothing is sent.
        if (dispatchKeyEventMethod == null || audioService == null) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (audioManager == null) {
                    synchronized (MusicUtils.class) {
                        if (audioManager == null)
                            audioManager = (AudioManager) PGApp.getContext()
                                    .getSystemService(Context.AUDIO_SERVICE);
                    }
                }
                audioManager.dispatchMediaKeyEvent(downEvent);
                audioManager.dispatchMediaKeyEvent(event);
            }
            return;
        }
        // Any exception from the reflective calls is swallowed, so a failed dispatch leaves no
        // trace and dispatchCommand carries on.
        try {
            dispatchKeyEventMethod.invoke(audioService, downEvent);
            dispatchKeyEventMethod.invoke(audioService, event);
        } catch (Exception e) {
        }
    }

    /**
     * 通过发送广播,把 KEYCODE_MEDIA 指定给audioservice的播放器
     * @param keyCode
     * @param sign 指定播发的应用
     */
    private void sendMediaButtonToPackage(final Context context, int keyCode,
                                          String sign) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        // This route sends the plain keycode; play and pause are not merged into the toggle key
        // here.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
                KeyEvent.ACTION_DOWN, keyCode));
        // With no sign, the target is the package saved in the media_button_receiver setting. If
        // that setting yields null, setPackage(null) leaves the broadcast unrestricted to any
        // package.
        if (TextUtils.isEmpty(sign))
            sign = getMediaButtonReceiverPackage(context);
        intent.setPackage(sign);
        // The up broadcast is sent only if the down broadcast did not throw.
        try {
            context.sendOrderedBroadcast(intent, null);
            intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            intent.putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            intent.setPackage(sign);
            context.sendOrderedBroadcast(intent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取 AudioService 用来发送media keycode
     * @param audioService
     */
    private Object getAudioService(AudioManager audioService) {
        // Calls AudioManager's hidden getService through reflection. It returns null when given
        // null or when the lookup or call throws.
        if (audioService == null) {
            return null;
        }
        Object ret = null;
        Class klass = audioService.getClass();
        try {
            Method m = klass.getDeclaredMethod("getService");
            m.setAccessible(true);
            ret = m.invoke(audioService);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return ret;
    }

    /**
     * dispatchMediaKeyEvent方法
     */
    private Method getDispatchKeyEventMethod() {
        // Looks up dispatchMediaKeyEvent(KeyEvent) on the IAudioService interface. It returns null
        // if the method is absent, which sends dispatchMediaKey down its fallback path.
        Method m = null;
        try {
            m = IAudioService.class.getDeclaredMethod("dispatchMediaKeyEvent",
                    KeyEvent.class);
        } catch (Exception e) {
        }
        return m;
    }

    /**
     * The setting stores a flattened ComponentName in "package/class" form. Only the package part
     * is returned, or null when the setting is unset or cannot be parsed.
     */
    private String getMediaButtonReceiverPackage(Context context) {
        final String settingName = "media_button_receiver";
        String receiver = Settings.System.getString(context.getContentResolver(), settingName);
        if (receiver == null) {
            // no media button receiver was set.
            return null;
        }
        final ComponentName componentName = ComponentName
                .unflattenFromString(receiver);
        if (componentName == null) {
            // invalid name was in the settings.
            return null;
        }

        final String packageName = componentName.getPackageName();
        return packageName;
    }

    /**
     * Requires both that the audio system reports music active and that a music notification is
     * present. Audio from a non-music app alone gives false.
     */
    public boolean isMusicPlaying(Context context) {
        return isMusicActive(context)
                && hasMusicNotification();
    }

    /**
     * Receives the keycode of a play or pause command and whether playback state matched it after
     * the delay. It is called on the background thread.
     */
    public interface IMusicPlayCheckerListener{
        void onCheckResult(int keycode , boolean result);
    }

    private boolean hasMusicNotification(){
        MsgServiceManager manager = MsgServiceManager.getInstance();
        // Requires Android 4.3 (API 18) or higher.
        if (Build.VERSION.SDK_INT < 18 || manager.isDispatcherActive())
            return false;

        try {
            StatusBarNotification[] notifications = manager.getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                for (StatusBarNotification notification : notifications) {
                    if (notification.getPackageName() != null) {
                        if (MusicUtils.isMusicNotification(notification)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        return false;
    }


    /**
     * Returns the first active notification that passes MusicUtils.isMusicNotification and has
     * FLAG_ONGOING_EVENT set. It returns null below API 18, when the dispatcher is active, when
     * nothing matches, or if any Throwable is thrown.
     */
    private StatusBarNotification findMusicNotification() {
        MsgServiceManager manager = MsgServiceManager.getInstance();
        // Requires Android 4.3 (API 18) or higher.
        if (Build.VERSION.SDK_INT < 18 || manager.isDispatcherActive())
            return null;
        try {
            StatusBarNotification[] notifications = manager.getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                for (StatusBarNotification notification : notifications) {
                    if (TextUtils.isEmpty(notification.getPackageName())) {
                        continue;
                    }
                    if (!MusicUtils.isMusicNotification(notification)) {
                        continue;
                    }
                    boolean r = (notification.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0;
                    if (!r) {
                        continue;
                    }

                    return notification;
                }
            }
        } catch (Throwable t) {
        }

        return null;
    }

    /**
     * Creates the AudioManager from the given context on first use, with a double-checked lock.
     * After that, every caller shares the same manager field.
     */
    private boolean isMusicActive(Context context) {
        if (audioManager == null) {
            synchronized (MusicUtils.class) {
                if (audioManager == null)
                    audioManager = (AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE);
            }
        }
        boolean isActive = audioManager.isMusicActive();
        return isActive;
    }
 
}
