/*
 * Lazily starts one shared HandlerThread and exposes a Handler bound to its looper, so posted
 * Runnables run one at a time on that thread. Every static entry point locks the class before
 * touching the shared fields.
 */
package com.torronia.screenlocker.threading;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
	
	private static BackgroundThread instance;
	private static Handler handler;

	public BackgroundThread() {
		super("BackgroundThread", 0);
	}
	
	/**
	 * Callers must hold the class lock; getLooper waits until the new thread has prepared its
	 * looper, so the Handler is never built without one.
	 */
	private static void ensureStarted() {
		if (instance == null) {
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
	
	public static void post(Runnable r) {
		synchronized (BackgroundThread.class) {
			ensureStarted();
			handler.post(r);
		}
	}

	public static void postDelayed(Runnable r, long delay) {
		synchronized (BackgroundThread.class) {
			ensureStarted();
			handler.postDelayed(r, delay);
		}
	}

	public static void removeCallbacks(Runnable r) {
		synchronized (BackgroundThread.class) {
			ensureStarted();
			handler.removeCallbacks(r);
		}
	}
}
