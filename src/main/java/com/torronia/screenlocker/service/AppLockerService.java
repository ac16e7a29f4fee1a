package com.torronia.screenlocker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torronia.screenlocker.control.AppLockerManager;

/**
 * Runs the app locker: while this service lives, AppLockerManager watches the foreground app and
 * covers locked ones with the password cover.
 */
public class AppLockerService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, AppLockerService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AppLockerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLockerManager.getInstance().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AppLockerManager.getInstance().stop();
        super.onDestroy();
    }
}
