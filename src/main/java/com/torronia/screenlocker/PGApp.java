package com.torronia.screenlocker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.ProcessUtils;

/**
 * The application: holds the process-wide context, the main-thread handler and one worker thread.
 */
public class PGApp extends Application {
    private static PGApp sInstance;
    private static Handler sMainHandler;
    private static HandlerThread sWorkerThread;
    private static long sMainThreadId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sMainHandler = new Handler(Looper.getMainLooper());
        sMainThreadId = android.os.Process.myTid();
        ProcessUtils.initProcessFlags(this);
        LogUtils.startWriterThread();
        FontManager.init();
    }

    public static PGApp getInstance() {
        return sInstance;
    }

    public static PGApp getApp() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Handler getHandler() {
        return sMainHandler;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static long getMainThreadId() {
        return sMainThreadId;
    }

    public static synchronized HandlerThread getWorkerThread() {
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("pg_worker");
            sWorkerThread.start();
        }
        return sWorkerThread;
    }
}
