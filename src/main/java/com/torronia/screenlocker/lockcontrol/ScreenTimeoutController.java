/*
 * While power saving is on, shortens the system screen-off timeout while the cover shows and
 * writes the saved value back on hide or destroy. LockerConfig holds the saved value, with
 * SYS_SCREEN_OFF_TIMEOUT_UNKNOWN meaning none is saved. A save therefore happens once per show,
 * and a restore once per save.
 */
package com.torronia.screenlocker.lockcontrol;

import android.provider.Settings;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.remote.protocol.PacketWriter;
import com.torronia.screenlocker.utils.LogUtils;

public class ScreenTimeoutController implements PacketWriter {

    private void applySysTimeout() {
        // Reading only when nothing is saved keeps a second onShow from saving the shortened
        // value. If the setting is missing, 60000 ms is stored.
        if (LockerConfig.getSysScreenOffTimeout() == LockerConfig.SYS_SCREEN_OFF_TIMEOUT_UNKNOWN) {
            int time = 1000 * 60;
            int sysScreenOffTime = Settings.System.getInt(PGApp.getInstance().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
            LogUtils.logInfo("sysScreenOffTime: " +sysScreenOffTime);
            LockerConfig.setSysScreenOffTimeout(sysScreenOffTime);
        }
    }

    private void setSysTimeout(int time) {
        // Exceptions from writing system settings, such as a missing permission, are caught so
        // showing the cover carries on.
        try {
            boolean result = Settings.System.putInt(PGApp.getInstance().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
            LogUtils.logInfo("result: " + result);
        } catch (Exception e) {
        }
    }

    private void restoreSysTimeout() {
        try {
            // The saved value is cleared after it is written back, so later restores do nothing
            // until the next save.
            int sysTimeout = LockerConfig.getSysScreenOffTimeout();
            if (sysTimeout != LockerConfig.SYS_SCREEN_OFF_TIMEOUT_UNKNOWN) {
                Settings.System.putInt(PGApp.getInstance().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, sysTimeout);
                LockerConfig.setSysScreenOffTimeout(LockerConfig.SYS_SCREEN_OFF_TIMEOUT_UNKNOWN);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(byte reason) {

    }

    @Override
    public void onShow(byte reason) {
        if (LockerConfig.getPowerSavingSwitch()) {
            applySysTimeout();
            // 15 seconds while the cover is shown
            setSysTimeout(15000);
        }
    }

    @Override
    public void onResume(byte reason) {

    }

    @Override
    public void onHide(byte reason) {
        if (LockerConfig.getPowerSavingSwitch()) {
            restoreSysTimeout();
        }
    }

    @Override
    public void onPause(byte reason) {

    }

    @Override
    public void onDestroy(byte reason) {
        // Unlike onHide, this ignores the power-saving switch, so a value saved before the switch
        // was turned off still returns.
        restoreSysTimeout();
    }

    @Override
    public void onCommand(int position, byte reason) {

    }
}
