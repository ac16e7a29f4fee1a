/*
 * Binder dispatcher that links a notification listener service with one remote UI callback. The
 * single instance comes from a lazily loaded holder class. The listener and the callback are
 * static fields, set by setNotificationListener and registerCallback. Queries and cancel requests
 * delegate to the listener and return empty arrays or do nothing while it is unset. Notify methods
 * forward to the callback and drop calls when it is unset or its process has died.
 */
package com.torronia.screenlocker.ui.message.proxy;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import com.torronia.screenlocker.IMsgDispatcher;
import com.torronia.screenlocker.IMsgUIHandler;
import com.torronia.screenlocker.service.NotificationListener;

public class NotificationProxy extends IMsgDispatcher.Stub {
    private static NotificationListener notificationListener;
    private static IMsgUIHandler listener;

    public static NotificationProxy getInstance() {
        return NotificationProxy.SingletonHolder.instance;
    }

    @Override
    public void registerCallback(IMsgUIHandler callback) {
        // Only one callback is kept: a later registration replaces the earlier one, and cancelAll
        // clears it.
        this.listener = callback;
    }

    @Override
    public void cancelAll() {
        listener = null;
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return notificationListener != null ? notificationListener.getActiveNotifications() : new StatusBarNotification[0];
    }

    @Override
    public StatusBarNotification[] getRecentNotifications() {
        return notificationListener != null ? notificationListener.getActiveNotificationsSafe() : new StatusBarNotification[0];
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void cancelAll2() {
        if (listener != null) {
            // DeadObjectException means the callback's process is gone and is ignored silently. It
            // is caught first because a catch for this subclass placed after the RemoteException
            // catch would not compile.
            try {
                listener.onServiceDisconnected();
            } catch (DeadObjectException e) {

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyPosted(StatusBarNotification sbn) {
        if (listener != null) {
            try {
                // A null sbn is skipped, so the callback never receives null from here.
                if (sbn != null)
                    listener.onNotificationRemoved(sbn);
            } catch (DeadObjectException e) {

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyRemoved(StatusBarNotification sbn) {
        if (listener != null) {
            try {
                if (sbn != null)
                    listener.onNotificationPosted(sbn);
            } catch (DeadObjectException e) {

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isListening() {
        return notificationListener == null;
    }

    @Override
    public boolean isConnected() {
        // True only when a listener is set and it reports itself connected.
        return notificationListener != null && notificationListener.isListenerConnected();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void cancelPackageNotifications(String pkg) {
        if (notificationListener != null) {
            try {
                // SecurityException is swallowed, so a refused cancel gives the caller no sign of
                // failure.
                notificationListener.cancelNotification(pkg);
            } catch (SecurityException e) {

            }
        }
    }

    @Override
    public void cancelNotificationByTag(String pkg, String tag) {


    }

    @Override
    @TargetApi(18)
    public void cancelNotificationById(String pkg, String tag, int id) {
        // Does nothing until setNotificationListener has supplied a listener.
        if (notificationListener != null) {
            notificationListener.cancelNotification(pkg, tag, id);
        }
    }

    private static class SingletonHolder {
        static NotificationProxy instance = new NotificationProxy();
    }
}
