/*
 * When the power saving switch is on, shortens the system screen-off timeout to 15 seconds while
 * the cover slides in and puts the user's own value back afterwards. The user's value is saved in
 * LockerConfig only while the stored value is the unknown marker, so repeated slides never
 * overwrite it with the 15-second value. Restoring writes the saved value back and resets the
 * marker. Restore runs from onCoverShown with power saving on and from onCoverClosed regardless.
 */
package com.torronia.screenlocker.operator.cover;

import android.provider.Settings;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.cover.Listener.ICover;
import com.torronia.screenlocker.utils.LogUtils;

/**
 * 用来处理屏幕超时的显示时间
 */

public class ScreenOffTimeoutManager implements ICover {
    private void captureSystemScreenOffTimeout() {
        if (LockerConfig.getSysScreenOffTimeout() == LockerConfig.SYS_SCREEN_OFF_TIMEOUT_UNKNOWN) {
            // Reads the current value, or 60000 ms if the setting is absent.
            int sysScreenOffTime = Settings.System.getInt(PGApp.getInstance().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 60 * 1000);
            LogUtils.logInfo("sysScreenOffTime: " + sysScreenOffTime);
            LockerConfig.setSysScreenOffTimeout(sysScreenOffTime);
        }
    }

    private void applySystemScreenOffTimeout(int timeout) {
        // Writing system settings can throw, for example a SecurityException without permission to
        // modify them; any exception is ignored and the result flag is only logged.
        try {
            boolean result = Settings.System.putInt(PGApp.getInstance().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            LogUtils.logInfo("result: " + result);
        } catch (Exception e) {
        }

    }

    private void restoreSystemScreenOffTimeout() {
        try {
            int sysScreenOffTime = LockerConfig.getSysScreenOffTimeout();
            if (sysScreenOffTime != LockerConfig.SYS_SCREEN_OFF_TIMEOUT_UNKNOWN) {
                Settings.System.putInt(PGApp.getInstance().getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT,
                        sysScreenOffTime);
                // Resetting to the marker lets the next capture read the system value again.
                LockerConfig.setSysScreenOffTimeout(LockerConfig.SYS_SCREEN_OFF_TIMEOUT_UNKNOWN);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onSlideChanged(byte unlockStyle) {
        if (LockerConfig.getPowerSavingSwitch()) {
            captureSystemScreenOffTimeout();
            applySystemScreenOffTimeout(15 * 1000);
        }
    }

    @Override
    public void onStateChanged(byte unlockStyle) {

    }

    @Override
    public void onCoverShown(byte unlockStyle) {
        if (LockerConfig.getPowerSavingSwitch()) {
            restoreSystemScreenOffTimeout();
        }
    }

    @Override
    public void onCoverHidden(byte unlockStyle) {
    }

    @Override
    public void onUnlockChanged(byte unlockStyle) {

    }

    @Override
    public void onCoverClosed(byte unlockStyle) {
        restoreSystemScreenOffTimeout();
    }

    @Override
    public void onWidgetChanged(int widgetId, byte state) {

    }
}
