/*
 * Binder service object that links a remote UI handler with the notification listener service. The
 * listener registers itself through setNotificationListener, and a UI process registers a handler
 * through registerUiHandler. Queries and cancel requests go to the listener, while notification
 * events go to the handler. Both ends live in static fields, so every caller sees the pair
 * registered last. Most forwarding methods first check that their target is non-null, so before
 * registration they do nothing or return empty results.
 */
package com.torronia.screenlocker.ui.message.impl;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import com.torronia.screenlocker.IMsgDispatcher;
import com.torronia.screenlocker.IMsgUIHandler;
import com.torronia.screenlocker.service.NotificationListener;

public class MsgDispatcher extends IMsgDispatcher.Stub {
    private static IMsgUIHandler uiHandler;
    private static NotificationListener notificationListener;

    /**
     * The nested holder class is initialized by the JVM on the first call, so exactly one
     * dispatcher is created, lazily.
     */
    public static MsgDispatcher getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static MsgDispatcher instance = new MsgDispatcher();
    }

    @Override
    public void registerUiHandler(IMsgUIHandler uiHandler) {
        MsgDispatcher.uiHandler = uiHandler;
    }

    @Override
    public void clearNotifications() {
        uiHandler = null;
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        // Returns an empty array instead of null when no listener is bound, so callers can iterate
        // without a null check.
        if (notificationListener != null) {
            return notificationListener.getActiveNotifications();
        } else {
            return new StatusBarNotification[0];
        }
    }

    @Override
    public StatusBarNotification[] getHistoryNotifications() {
        // Same unbound fallback as getActiveNotifications: an empty array, never null from this
        // branch.
        if (notificationListener != null) {
            return notificationListener.getHistoryNotifications();
        } else {
            return new StatusBarNotification[0];
        }
    }

    /**
     * @param listener 为null解绑定，
     */
    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public void notifyUiRefresh() {
        if (uiHandler != null) {
            // DeadObjectException is a subclass of RemoteException, so it must be caught first. A
            // handler whose process has died is ignored silently, while other remote failures are
            // only printed.
            try {
                uiHandler.hide();
            } catch (DeadObjectException e) {
                // Ignore
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onNotificationPosted(final StatusBarNotification sbn) {
        if (uiHandler != null && sbn != null) {
            try {
                uiHandler.onNotificationRemoved(sbn);
            } catch (DeadObjectException e) {
                // Ignore
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onNotificationRemoved(final StatusBarNotification sbn) {
        if (uiHandler != null && sbn != null) {
            try {
                uiHandler.onNotificationPosted(sbn);
            } catch (DeadObjectException e) {
                // Ignore
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isServiceRunning() {
        return notificationListener == null;
    }

    @Override
    public boolean isListening() {
        // True only when a listener is bound and also reports itself connected; a bound but
        // disconnected listener gives false.
        return notificationListener != null && notificationListener.isConnected();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void removeNotification(final String key) {
        // A SecurityException from the cancel call is swallowed, so the removal request is simply
        // dropped.
        if (notificationListener != null) {
            try {
                notificationListener.cancelNotification(key);
            } catch (SecurityException e) {

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void sendMessage(String pkg, String key, int action) {
        // Unlike removeNotification, this call has no exception handling, so any exception thrown
        // by the listener reaches the caller.
        if (notificationListener != null) {
            notificationListener.cancelNotification(pkg, key, action);
        }
    }

    @Override
    public void updateMessage(String pkg, String key) {
        // nothing
    }

}
