/*
 * Keeps one lazily started HandlerThread and its Handler for the whole process, used to post work
 * off the calling thread. Every static entry point takes the class lock and calls ensureStarted
 * first, so the thread is created only once and the shared handler is never read before it exists.
 */
package com.torronia.screenlocker.operator.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {

    private static Handler handler;
    private static BackgroundThread instance;

    public BackgroundThread() {
        super("BackgroundThread", 0);
    }

    /**
     * Called only under the class lock; getLooper waits until the new thread has prepared its
     * looper, so the handler is bound to a running looper.
     */
    private static void ensureStarted() {
        if (null == instance) {
            instance = new BackgroundThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return handler;
        }
    }

    public static void post(Runnable runnable) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.removeCallbacks(runnable);
        }
    }

}
