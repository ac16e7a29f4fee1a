/*
 * Runs as a background service: each start logs one analytics event summarising the user's lock
 * settings, then advances a stored day counter. Both steps read and write LockerConfig.
 * GuardianService starts it through start() when its stored report date differs from today.
 * IntentService runs the work on its worker thread, so the config and database reads here happen
 * off the main thread.
 */
package com.torronia.screenlocker.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.data.dao.ShortcutsDao;
import com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint.FingerprintAuth;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.module.firebase.Analytics;

import java.util.HashMap;
import java.util.Map;

public class DailyIntent extends IntentService {

    public static void start(Context context) {
        context.startService(new Intent(context, DailyIntent.class));
    }

    public DailyIntent() {
        super("DailyReportIntent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        reportStatus();
        updatePermissionDay();
    }

    /**
     * 状态上传
     */
    private void reportStatus() {
        // Values are short flag strings. For example, keyboard type 2 becomes "K2", and camera
        // capture switched on gives ciEnable "Y".
        Map<String, String> map = new HashMap<>();

        //keyType
        map.put("keyType", "K" + LockerConfig.getPasswordKeyboard());

        //cameraEnable
        String ciEnable = LockerConfig.getPinLockerCameraStatus() ? "Y" : "N";
        map.put("ciEnable", ciEnable);

        //eaEnable
        int mode = LockerConfig.getIntrudersEmailType();
        // Email alerts count as enabled only when camera capture is on and the email mode is 0.
        // For example, mode 1 with the camera on reports "N".
        boolean eaEnable = LockerConfig.getPinLockerCameraStatus() && mode == 0;
        map.put("eaEnable", eaEnable ? "Y" : "N");

        int id = LockerConfig.getThemeData().getId();
        // Theme ids above 100 get a suffix taken from the custom wallpaper name: a name ending in
        // "bm" gives "T105Y", any other name gives "T105N". Ids of 100 or less report a bare value
        // such as "T7".
        if (id > 100) {
            if (LockerConfig.getWallpaperCustomName().endsWith("bm")) {
                //自定义
                map.put("ThemeType", "T" + LockerConfig.getThemeData().getId() + "Y");
            } else {
                //主题列表中的主题
                map.put("ThemeType", "T" + LockerConfig.getThemeData().getId() + "N");
            }
        } else {
            //默认的
            map.put("ThemeType", "T" + LockerConfig.getThemeData().getId());
        }

        // Sent as the decimal count of app-locker records, e.g. "4".
        String cdlUsers = "" + AppLockerDao.getInstance().getAppLockerDataCount();
        map.put("AppLockerUser", cdlUsers);

        boolean doubleKeyboard = LockerConfig.isOpenSecondPinPad();
        // The keys below are added only when their feature is on, always with the value "X", so a
        // missing key means off. NoScreenLock is the inverse: it is added when the app-locker
        // screen status is false.
        if (doubleKeyboard) {
            map.put("doubleKeyboard", "X");
        }

        boolean appLocker = LockerConfig.getAppLockerScreenOpenStatus();
        if (!appLocker) {
            map.put("NoScreenLock", "X");
        }

        boolean available = FingerprintAuth.getInstance().isAvailable();
        if (available && LockerConfig.getFingerprintEnable()) {
            map.put("fingerprint", "X");
        }

        boolean shortcut = LockerConfig.getMagicShortcutsStatus();
        if (shortcut) {
            // The value is the number of selected shortcut apps, e.g. "3", rather than a flag.
            map.put("PatternPro", String.valueOf(ShortcutsDao.getIns().getAllSelectAppBeanCount()));
        }

        String weather = LockerConfig.getWeatherMsgStatus() ? "Y" : "N";
        if (LockerConfig.getPowerSavingSwitch()) {
            map.put("PowerSaving", "Y");
        }
        // Joins Y or N with the weather variant; for example, enabled with variant 2 sends "Y2".
        map.put("NoteWeather", weather + LockerConfig.getWeatherMsgVariant());
        Analytics.getInstance().logEventWithParams("DR_Status", map);
    }

    /**
     * 更新appLock授予权限的日天数
     */
    private void updatePermissionDay() {
        boolean appLockerRedShowStatus = LockerConfig.getAppLockerRedShowStatus(); //（跟appLock显示红点是同个逻辑）
        if (appLockerRedShowStatus) {
            boolean permissionSkip = LockerConfig.getPermissionSkip();
            if (permissionSkip) {
                // The counter goes up by one per run only when both stored flags are true, and it
                // stops at 100. A stored 99 becomes 100, after which the check fails.
                int pdays = LockerConfig.getPermissionUsageaccessDay();
                if (pdays <= 99) {
                    LockerConfig.setPermissionUsageaccessDay(++pdays);
                }
            }
        }
    }
}
