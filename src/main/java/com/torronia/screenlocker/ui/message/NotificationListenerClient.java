/*
 * A process-wide singleton connects over a binder to a remote notification service, registers a
 * callback stub, and forwards posted and removed notifications either to one NotificationListener2
 * or, for music, to EventDispatcher as a MusicEvent. bind or connect has to run first: until
 * remoteService is set, the query methods return false or null and the cancel methods do nothing.
 * Callback work runs on BackgroundThread, where shouldNotify filters by the global switch, the
 * app's own package, the dialer allow-list and a lazily loaded list of enabled message apps.
 * clearCache empties that list so the next check reloads it from MessageDao.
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
import com.torronia.screenlocker.music.control.MusicController;
import com.torronia.screenlocker.music.control.MusicNotificationFilter;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.service.binder.BinderClient;
import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.parsers.MusicMessage;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;
import com.torronia.screenlocker.ui.message.proxy.NotificationProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NotificationListenerClient {
    private IMsgDispatcher remoteService;
    private List<String> enabledPackages;
    private Set<String> allowedPackages;
    private NotificationListener2 listener;

    /**
     * Lazy holder: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        static NotificationListenerClient instance = new NotificationListenerClient();
    }

    private NotificationListenerClient() {
    }

    public static NotificationListenerClient getInstance() {
        return Holder.instance;
    }

    /**
     * The listener is set before connecting, so callbacks that arrive right after registration
     * already find it.
     */
    public void bind(BinderClient client, NotificationListener2 listener2) {
        this.listener = listener2;
        connect(client);
    }

    public void connect(BinderClient client) {
        // A null binder leaves remoteService at its previous value.
        IBinder binder = client.getBinder(NotificationProxy.class);
        if (null != binder) {
            remoteService = NotificationProxy.asInterface(binder);
            if (null != remoteService) {
                try {
                    remoteService.registerCallback(callback);
                    // The parser context is set only after registration succeeds; if
                    // registerCallback throws, this step is skipped and the exception is only
                    // printed.
                    NotificationParsers.setContext(PGApp.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isEnabled() {
        if (remoteService != null) {
            try {
                // A RemoteException falls through to false, the same result as not being
                // connected.
                return remoteService.isListening();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public StatusBarNotification[] getActiveNotifications() {
        if (remoteService != null) {
            try {
                // Returns null both when not connected and on a RemoteException, so callers must
                // check for null.
                return remoteService.getRecentNotifications();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isListenerReady() {
        if (remoteService != null) {
            try {
                return remoteService.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void removeNotification(String key) {
        if (remoteService != null) {
            try {
                // Forwards the argument to cancelPackageNotifications and does nothing when not
                // connected.
                remoteService.cancelPackageNotifications(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelNotification(String pkg, String tag, int id) {
        if (remoteService != null) {
            try {
                remoteService.cancelNotificationById(pkg, tag, id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only onNotificationPosted and onNotificationRemoved do work; the other callbacks have empty
     * bodies, and onTransact rethrows any exception unchanged to the binder.
     */
    private IMsgUIHandler callback = new IMsgUIHandler.Stub() {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (Exception e) {
                if (e != null && e.getCause() != null) {
                }
                throw e;
            }
        }

        @Override
        public void postNotification(String pkg, int id, String tag, Notification notification) {
        }

        @Override
        public void cancelNotification(String pkg, int id, String tag) {
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onNotificationPosted(final StatusBarNotification sbn) {
            // Null notifications are dropped before anything is queued, so the background task can
            // read sbn without checks.
            if (sbn == null || sbn.getNotification() == null) {
                return;
            }
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // A posted music notification dispatches a MusicEvent (type 12, flag 2) that
                    // carries only the package name; the removal path sends flag 1 with fully
                    // parsed info.
                    if (MusicNotificationFilter.isMusicNotification(sbn)) {
                        MusicInfo music = new MusicInfo();
                        music.setPkgName(sbn.getPackageName());
                        EventDispatcher.getInstance().dispatch(new MusicEvent(12, 2, music));
                    } else {
                        // A posted message only reports package, id and tag to the listener; no
                        // content is parsed on this path.
                        if (LockerConfig.getNotificationSwitch()) {
                            if (shouldNotify(sbn)) {
                                if (listener != null) {
                                    listener.onNotificationReceived(sbn.getPackageName(), sbn.getId(), sbn.getTag());
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onNotificationRemoved(final StatusBarNotification sbn) {
            if (sbn == null || sbn.getNotification() == null) {
                return;
            }
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    if (MusicNotificationFilter.isMusicNotification(sbn)) {
                        dispatchMusic(sbn);
                    } else {
                        // A removed non-music notification is parsed into messages and passed to
                        // onMessagesReceived.
                        if (shouldNotify(sbn)) {
                            dispatchMessage(sbn);
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    private void dispatchMessage(StatusBarNotification sbn) {
        List<ParsedMessage> msgs = NotificationParser.parseMessages(sbn);
        if (listener != null) {
            listener.onMessagesReceived(msgs);
        }
    }

    private void dispatchMusic(StatusBarNotification sbn) {
        MusicInfo music = NotificationParser.parseMusic(sbn);
        // The event is dispatched and the actions are cached even when parsing returns null; the
        // listener gets a message only for non-null info.
        EventDispatcher.getInstance().dispatch(new MusicEvent(12, 1, music));
        MusicController.getInstance().cacheNotificationActions(sbn);
        if (music != null) {
            List<ParsedMessage> msgs = new ArrayList<ParsedMessage>();
            msgs.add(new MusicMessage(music));
            if (listener != null) {
                listener.onMessagesReceived(msgs);
            }
        }
    }

    private boolean shouldNotify(StatusBarNotification sbn) {
        if (!LockerConfig.getNotificationSwitch()) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        String pkg = sbn.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        if (TextUtils.equals(pkg, PGApp.getContext().getPackageName())) {
            return false;
        }

        // Loaded lazily; the returned set is not empty, so this normally runs once.
        if (allowedPackages == null || allowedPackages.size() == 0) {
            allowedPackages = CallNotificationFilter.getDialerPackageNames();
        }
        // Allow-listed dialer packages skip the per-app check; every other package must be in
        // enabledPackages.
        if (!allowedPackages.contains(pkg)) {
            // The lock on this serialises the lazy fill and the lookup among concurrent
            // shouldNotify calls.
            synchronized (this) {
                if (enabledPackages == null) {
                    enabledPackages = new ArrayList<>();
                }
                // If no app has status 1 the list stays empty, so every check queries MessageDao
                // again.
                if (enabledPackages.size() == 0) {
                    List<MsgAppBean> beans = MessageDao.getInstance().getAllMsgAppBean();
                    for (MsgAppBean bean : beans) {
                        if (bean.getStatus() == 1) {
                            enabledPackages.add(bean.getPkgName());
                        }
                    }
                }
                if (!enabledPackages.contains(pkg)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the enabled-app list is emptied; allowedPackages is kept.
     */
    public void clearCache() {
        if (enabledPackages != null) {
            enabledPackages.clear();
        }
    }

    /**
     * Inner (non-static) class, so it is created with this client as the enclosing instance; it
     * sets the flags and payload fields inherited from Event.
     */
    public class MusicEvent extends Event {
        public MusicEvent(int type, int flag, MusicInfo music) {
            super(type);
            flags = flag;
            payload = music;
        }

    }

    public void setListener(NotificationListener2 listener) {
        this.listener = listener;
    }

    /**
     * onNotificationReceived is called from the posted path and onMessagesReceived from the
     * removed path and music parsing.
     */
    public interface NotificationListener2 {
        void onNotificationReceived(String pkgName, int id, String tag);
        void onMessagesReceived(List<ParsedMessage> msgs);
    }
}
