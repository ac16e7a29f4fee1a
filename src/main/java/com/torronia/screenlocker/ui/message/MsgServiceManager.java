/*
 * Singleton client that binds to a message dispatcher taken from a BinderPool and passes
 * notification events from it on to one MessageListener. bind or bindDispatcher must run first;
 * until a dispatcher is set, the query and removal methods return false or null, or do nothing.
 * The dispatcher calls back into uiHandler, which moves posted and removed notifications onto
 * BackgroundThread. There, music notifications become UpdateMusicEvent broadcasts. Other
 * notifications must pass shouldHandleNotification, an allow-list built from dialer packages and
 * enabled message apps, before they reach the listener.
 */
package com.torronia.screenlocker.ui.message;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.torronia.screenlocker.IMsgDispatcher;
import com.torronia.screenlocker.IMsgUIHandler;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventMsg;
import com.torronia.screenlocker.operator.music.MusicPlayer;
import com.torronia.screenlocker.operator.music.MusicUtils;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.service.binder.BinderPool;
import com.torronia.screenlocker.ui.message.impl.MsgDispatcher;
import com.torronia.screenlocker.ui.message.parser.NotificationMessageLibInterface;
import com.torronia.screenlocker.ui.message.parser.model.KMessage;
import com.torronia.screenlocker.ui.message.parser.model.NotificationMusicMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MsgServiceManager {

    /**
     * Remote proxy that stays null until bindDispatcher finds a binder; every public query checks
     * it for null first.
     */
    private IMsgDispatcher dispatcher;
    private MessageListener listener;

    /**
     * Dialer packages that always pass the filter; loaded once on first use and kept for the life
     * of the singleton.
     */
    private Set<String> dialerPackages;

    /**
     * Packages of message apps stored with status 1 in MessageDao; filled on first use under the
     * instance lock, and emptied by clearAllowedApps to force a reload.
     */
    private List<String> msgAppPackages;

    private MsgServiceManager() {

    }

    /**
     * Holder idiom: the JVM creates the instance when Holder is first initialized, on the first
     * getInstance call, and class initialization runs only once.
     */
    private static class Holder {
        static MsgServiceManager instance = new MsgServiceManager();
    }

    public static MsgServiceManager getInstance() {
        return Holder.instance;
    }

    /**
     * The listener is stored before binding, so callbacks that arrive right after registration
     * already find it set.
     */
    public void bind(BinderPool pool, MessageListener listener) {
        this.listener = listener;
        bindDispatcher(pool);
    }

    public void bindDispatcher(BinderPool pool) {
        IBinder binder = pool.getBinder(MsgDispatcher.class);
        // If the pool has no binder, any earlier dispatcher stays in place and nothing is
        // registered.
        if (binder == null) return;

        dispatcher = MsgDispatcher.asInterface(binder);
        if (dispatcher != null) {
            try {
                dispatcher.registerUiHandler(uiHandler);
                // Runs only if registerUiHandler did not throw, because both calls share one try
                // block.
                NotificationMessageLibInterface.setContext(PGApp.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * is message dispatcher active
     */
    public boolean isDispatcherActive() {
        if (dispatcher != null) {
            try {
                return dispatcher.isServiceRunning();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * get active notifications
     */
    public StatusBarNotification[] getActiveNotifications() {
        if (dispatcher != null) {
            try {
                return dispatcher.getHistoryNotifications();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returns null, not an empty array, when unbound or when the remote call fails, so callers
        // must check for null.
        return null;
    }

    public boolean isNotificationServiceRunning() {
        if (dispatcher != null)
            try {
                return dispatcher.isListening();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * remove notification
     */
    public void removeNotification(String key) {
        if (dispatcher != null) {
            try {
                dispatcher.removeNotification(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * cancel notification
     */
    public void cancelNotification(String pkg, String tag, int id) {
        if (dispatcher != null) {
            try {
                dispatcher.sendMessage(pkg, tag, id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private IMsgUIHandler uiHandler = new IMsgUIHandler.Stub() {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (Exception e) {
                e.getCause();
                throw e;
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onNotificationPosted(final StatusBarNotification notification) {
            if (notification == null || notification.getNotification() == null) {
                return;
            }
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    //音乐通知
                    if (MusicUtils.isMusicNotification(notification)) {
                        MusicInfo mMusicInfo = new MusicInfo();
                        mMusicInfo.setPkgName(notification.getPackageName());
                        EventDispatcher.getInstance().dispatch(new UpdateMusicEvent(12,
                                2, mMusicInfo));
                        return;
                    }

                    //通知栏配置开关
                    if (!LockerConfig.getNotificationSwitch()) {
                        return;
                    }

                    // This check looks at the switch again, then the listener and the package
                    // allow-list; only the package, id and tag reach the listener here, not parsed
                    // messages.
                    if (!shouldHandleNotification(notification)) {
                        return;
                    }

                    if (listener != null) {
                        listener.onNotificationPosted(notification.getPackageName(), notification.getId(), notification.getTag());
                    }
                }
            });
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onNotificationRemoved(final StatusBarNotification notification) {
            if (notification == null || notification.getNotification() == null) {
                return;
            }
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // On removal, a music notification is fully parsed by dispatchMusic instead of
                    // being reduced to its package name, and the event is sent with action 1.
                    if (MusicUtils.isMusicNotification(notification)) {
                        dispatchMusic(notification);
                        return;
                    }

                    if (!shouldHandleNotification(notification)) {
                        return;
                    }

                    // Non-music removals that pass the filter are parsed into KMessage objects and
                    // handed to the listener.
                    dispatchMessages(notification);
                }
            });
        }

        @Override
        public void showNotification(String pkg, final int id, String tag, final Notification notification) {
        }

        @Override
        public void cancelNotification(String pkg, int id, String tag) {
        }

        @Override
        public void applyTheme(int theme) {
        }

        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }
    };

    /**
     * dispatch messages to the listener
     */
    private void dispatchMessages(StatusBarNotification sbn) {
        List<KMessage> messages = MsgFactory.parseMessages(sbn);
        if (listener != null)
            listener.onMessagesReceived(messages);
    }

    /**
     * 通知栏消息
     */
    private void dispatchMusic(StatusBarNotification sbn) {
        MusicInfo musicInfo = MsgFactory.parseMusicInfo(sbn);
        // The event is sent before the null check, so receivers of code 12 may get a null
        // MusicInfo when parsing fails.
        EventDispatcher.getInstance().dispatch(new UpdateMusicEvent(12,
                1, musicInfo));
        // Pending intents are cached for every music notification, including ones that fail to
        // parse.
        MusicPlayer.getInstance().cachePendingIntents(sbn);
        if (musicInfo == null) return;

        List<KMessage> messages = new ArrayList<>();
        messages.add(new NotificationMusicMessage(musicInfo));
        if (listener != null) {
            listener.onMessagesReceived(messages);
        }
    }

    private boolean shouldHandleNotification(StatusBarNotification notification) {
        if (!LockerConfig.getNotificationSwitch()) {
            return false;
        }

        //如果没有监听对象，则不进行解析
        if (null == listener) {
            return false;
        }
        final String packageName = notification.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        //不需要处理本应用通知
        if (TextUtils.equals(packageName, PGApp.getContext().getPackageName())) {
            return false;
        }

        //过滤通话包名
        if (dialerPackages == null || dialerPackages.size() == 0) {
            dialerPackages = MessageDataFiterMgr.getDialerPackagesAlt();
        }
        // Dialer packages return true here and skip both the message-app allow-list and its
        // database read.
        if (dialerPackages.contains(packageName)) {
            return true;
        }

        // The lock lets only one thread at a time create and fill the list, so two concurrent
        // callers do not add the same packages twice.
        synchronized (this) {
            if (msgAppPackages == null) {
                msgAppPackages = new ArrayList<>();
            }

            if (msgAppPackages != null && msgAppPackages.size() == 0) {
                // The list is refilled whenever it is empty: on first use, after clearAllowedApps,
                // or on every call if no bean has status 1. For example, an app stored with status
                // 1 is added and passes, while one with status 0 is left out and its notifications
                // are dropped.
                List<MsgAppBean> beanList = MessageDao.getInstance().getAllMsgAppBean();
                for (MsgAppBean bean : beanList) {
                    if (bean.getStatus() == 1) {
                        msgAppPackages.add(bean.getPkgName());
                    }
                }
            }

            if (!msgAppPackages.contains(packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empties the cached allow-list so that the next filtered notification reloads it from
     * MessageDao.
     */
    public void clearAllowedApps() {
        if (msgAppPackages != null) {
            msgAppPackages.clear();
        }
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public interface MessageListener {
        void onMessagesReceived(List<KMessage> messages);

        void onNotificationPosted(String pkg, int id, String tag);
    }

    /**
     * Inner, non-static event type; action and musicInfo are assigned here but declared in
     * EventMsg.
     */
    public class UpdateMusicEvent extends EventMsg {
        public UpdateMusicEvent(int eventCode, int action, MusicInfo musicInfo) {
            super(eventCode);
            this.action = action;
            this.musicInfo = musicInfo;
        }
    }
}
