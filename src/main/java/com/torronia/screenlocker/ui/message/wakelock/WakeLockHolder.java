/*
 * Wakes the screen using one shared full wake lock built from the PGApp Context.
 */
package com.torronia.screenlocker.ui.message.wakelock;

import android.content.Context;
import android.os.PowerManager;

import com.torronia.screenlocker.PGApp;

public class WakeLockHolder {
    private static WakeLockHolder instance;
    private static PowerManager.WakeLock wakeLock;

    public static WakeLockHolder getInstance() {
        if (instance == null || wakeLock == null) {
            instance = new WakeLockHolder();
        }
        return instance;
    }

    private WakeLockHolder() {
        PowerManager powerManager = (PowerManager) PGApp.getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "");
    }

    public void wakeScreen() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE resets the
        // user-activity timer at release, so the screen stays on for a while afterwards.
        wakeLock.acquire(3000);
        wakeLock.release();
    }
}
