/*
 * Combines the permission checks the cover screen needs and opens device-specific
 * background-management pages. isCoverPermissionGranted requires three things: the overlay must
 * not be blocked, notification listener access must be on, and usage access must be granted unless
 * LockerConfig records that the user skipped it. The open methods launch a settings activity
 * through CoverUtils.startActivitySafely. Two of them also start SuspendGuideActivity with a brand
 * code after 200 ms.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.SuspendGuideActivity;

import java.util.List;

/**
 * coverhelper
 */
public class CoverHelper {

    public static boolean isCoverPermissionGranted(Context context) {
        // Evaluation short-circuits left to right, so when the overlay is blocked, the listener
        // and usage checks are not run.
        return !isFloatWindowBlocked()
                && isNotificationAccessGranted(context)
                && (isUsageAccessGranted(context) || LockerConfig.getPermissionSkip());
    }

    public static boolean isFloatWindowBlocked() {
        return FloatWindowUtil.isWindowAlterClose();
    }

    public static boolean isNotificationAccessGranted(Context context) {
        return BoostPermissionUtil.isNotificationListenerEnabled(context);
    }

    public static boolean isUsageAccessGranted(Context context) {
        return ProventPermissionUtil.isUsageAccessGranted(context);
    }

    // 判断三星手机是否拥有app后台管理
    public static boolean isSamsungBatteryActivityAvailable() {
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");

        // Queries the exact component to see whether this battery page is installed on the device.
        List<ResolveInfo> appinfos = com.torronia.screenlocker.ui.message.notification.util.PackageUtils
                .queryActivities(PGApp.getContext(), in);
        if (appinfos.size() > 0) {
            return true;
        }
        return false;
    }

    // 三星设置白名单, 6.0 与 7.0 以上页面不同
    public static void openSamsungBatterySettings() {
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // API 23 uses one package name, and API 24 and up use another. On any other level no
        // component is set, so the intent has no target and startActivitySafely catches the
        // failure and returns false.
        if (Build.VERSION.SDK_INT == 23) {

            in.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");

        } else if (Build.VERSION.SDK_INT >= 24) {

            in.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");

        }
        CoverUtils.startActivitySafely(PGApp.getContext(), in);
        // Starts the guide 200 ms later with brand code SAMSUNG_SYSTEM_BRANDS, whether or not the
        // settings page opened.
        SuspendGuideActivity.startDelayed(PGApp.getContext(), Long.valueOf(200), 6, FloatWindowUtil.SAMSUNG_SYSTEM_BRANDS);

    }

    /**
     * 打开 miui 设置界面 白名单
     */
    public static void openMiuiAutoStartSettings() {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.OP_AUTO_START");
        CoverUtils.startActivitySafely(PGApp.getContext(), intent);
        // Same pattern as above, with MIUI_SYSTEM_BRANDS: the guide is scheduled regardless of
        // whether the auto-start action resolved.
        SuspendGuideActivity.startDelayed(PGApp.getContext(), Long.valueOf(200), 5, FloatWindowUtil.MIUI_SYSTEM_BRANDS);
    }

    /**
     * 跳转到后台管理权限设置
     */
    public static void openVivoSettings() {
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        CoverUtils.startActivitySafely(PGApp.getContext(), in);

    }

    /**
     * 华为设置后台保持运行
     */
    public static void openHuaweiSettings() {
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
        CoverUtils.startActivitySafely(PGApp.getContext(), in);
    }
}
