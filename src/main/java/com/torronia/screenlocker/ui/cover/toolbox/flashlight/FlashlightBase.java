/*
 * Defines what each flashlight variant supplies: an availability check, the current state and a
 * toggle that reports through a callback. Subclasses can share one lazily created partial wake
 * lock.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.content.Context;
import android.os.PowerManager;

public abstract class FlashlightBase {
    private PowerManager.WakeLock wakeLock = null;

    public abstract boolean isAvailable();

    public abstract boolean isOn();

    public abstract boolean toggle(FlashlightCallback cb);

    /**
     * Creates the lock on first use and acquires it only if it is not already held, so repeated
     * calls keep a single hold; failures are ignored.
     */
    protected void acquireWakeLock(Context cxt) {
        try {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) cxt.getSystemService(Context.POWER_SERVICE)).newWakeLock
                        (PowerManager.PARTIAL_WAKE_LOCK, "cpu_lck");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    protected void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    public interface FlashlightCallback {
        void onStateChanged(boolean isOn);

        void onError();
    }
}
