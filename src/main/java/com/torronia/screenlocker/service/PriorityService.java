package com.torronia.screenlocker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.torronia.screenlocker.R;

import java.lang.ref.WeakReference;

/**
 * Puts the attached service into the foreground: both services take the same notification id,
 * then this one leaves the foreground and stops, which takes the notification away with it where
 * the system allows it (before O).
 */
public class PriorityService extends Service {
    private static final int NOTIFICATION_ID = 1220;
    private static final String CHANNEL_ID = "screen_locker";

    private static WeakReference<Service> attachedService;

    public static void attach(Service service) {
        attachedService = new WeakReference<>(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = buildNotification(this);
        Service service = attachedService == null ? null : attachedService.get();
        if (service != null) {
            service.startForeground(NOTIFICATION_ID, notification);
        }
        startForeground(NOTIFICATION_ID, notification);
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    private static Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
    }
}
