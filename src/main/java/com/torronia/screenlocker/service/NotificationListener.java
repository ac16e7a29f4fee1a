/*
 * Notification listener service that forwards posted and removed notifications to
 * NotificationProxy and registers itself there so the proxy can query it. On creation it also
 * starts ScreenLockerService. On API 21 and above, if the device booted less than 100 seconds ago,
 * the start is delayed by six seconds. Destruction clears the proxy's notifications and cancels
 * any pending delayed start.
 */
package com.torronia.screenlocker.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.message.proxy.NotificationProxy;

import java.lang.ref.WeakReference;

public class NotificationListener extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        // elapsedRealtime counts milliseconds since boot, including sleep. For example, 95,000 ms
        // gives 95, which is under 100, so the boot-time path is taken.
        long uptimeMillis = SystemClock.elapsedRealtime();
        if (uptimeMillis / 1000 < 100) {
            startDelayedScreenLocker();
        } else {
            ScreenLockerService.start(this);
        }
        NotificationProxy.getInstance().setNotificationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationProxy.getInstance().notifyPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null) {
            NotificationProxy.getInstance().notifyRemoved(sbn);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the proxy's notifications, since this service will deliver no further updates.
        NotificationProxy.getInstance().cancelAll2();
        if (delayedStarter != null) {
            BackgroundThread.removeCallbacks(delayedStarter);
        }
    }

    DelayedScreenLockerStarter delayedStarter;

    private void startDelayedScreenLocker() {
        if (Build.VERSION.SDK_INT < 21) {
            ScreenLockerService.start(this, (byte) 0);
        } else {
            // The starter is reused, so the removeCallbacks call in onDestroy targets the same
            // runnable that was posted.
            if (delayedStarter == null) {
                delayedStarter = new DelayedScreenLockerStarter(this);
            }
            BackgroundThread.postDelayed(delayedStarter, 6000);
        }
    }

    static class DelayedScreenLockerStarter implements Runnable {

        /**
         * A weak reference, so a pending delayed start does not keep a destroyed service
         * reachable. If the context has been collected, the start is skipped.
         */
        private WeakReference<Context> contextRef;

        public DelayedScreenLockerStarter(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            try {
                if (contextRef == null || contextRef.get() == null)
                    return;
                Context context = contextRef.get();
                ScreenLockerService.start(context, (byte) 0);
            } catch (Exception ignore) {
            }
        }
    }

    public boolean isListenerConnected() {
        boolean connected = false;
        try {
            // The listener counts as connected when getActiveNotifications returns without
            // throwing. A TransactionTooLargeException also counts as connected; any other
            // exception, or an OutOfMemoryError, counts as not connected.
            getActiveNotifications();
            connected = true;
        } catch (Exception e) {
            if (e instanceof TransactionTooLargeException) {
                connected = true;
            }
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            connected = false;
        }
        return connected;
    }

    public StatusBarNotification[] getActiveNotificationsSafe() {
        StatusBarNotification[] arr = null;
        // Returns null below API 18 or when the call throws, so callers must handle null as well
        // as an empty array.
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                arr = getActiveNotifications();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return arr;
    }
}
