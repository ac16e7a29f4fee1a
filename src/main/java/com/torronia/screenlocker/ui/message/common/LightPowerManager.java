/*
 * Wakes the screen through one shared wake lock whose flags turn the screen on when it is
 * acquired. getInstance lazily builds the instance, and the constructor creates the lock from the
 * app context's power service. wakeUpScreen then acquires the lock with a 3000 ms timeout and
 * releases it right away.
 */
package com.torronia.screenlocker.ui.message.common;

import android.content.Context;
import android.os.PowerManager;

import com.torronia.screenlocker.PGApp;

public class LightPowerManager {
    private static LightPowerManager instance;
    private static PowerManager.WakeLock wakeLock;

    public static LightPowerManager getInstance() {
        // The lock lives in a static field beside the instance, so a new instance, and with it a
        // new lock, is built whenever either one is null.
        if (instance == null || wakeLock == null) {
            instance = new LightPowerManager();
        }
        return instance;
    }

    private LightPowerManager() {
        PowerManager powerManager = (PowerManager) PGApp.getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "");
    }

    public void wakeUpScreen() {
        wakeLock.acquire(3000);
        wakeLock.release();
    }
}
