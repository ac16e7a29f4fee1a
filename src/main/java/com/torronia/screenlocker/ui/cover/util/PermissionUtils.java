/*
 * Answers whether this app holds several system grants, and opens vendor settings screens. Overlay
 * permission comes from the platform on API 23 and later, and from an app op read through
 * reflection on some older ROMs. Usage, notification and window-alert answers are delegated to
 * PackageUsageStatsUtil, NotificationsUtils and FloatWindowUtil. The open methods launch through
 * GCommons.startActivitySafely, so a missing screen is ignored. Two of them then schedule
 * SuspendGuideActivity 200 ms later, whether or not the launch worked.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.SuspendGuideActivity;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * Before API 23, the app op is checked only when DeviceUtils.isMiui() holds on API 19 or
     * later, or when DeviceUtils.isEmotionUi() holds. Every other older device is assumed to hold
     * the permission.
     */
    public static boolean hasOverlayPermission() {
        boolean has;
        if (Build.VERSION.SDK_INT >= 23) {
            has = Settings.canDrawOverlays(PGApp.getContext());
        } else if (DeviceUtils.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context context = PGApp.getContext();
            String pkgName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            has = checkAppOpAllowed(packageInfo.applicationInfo.uid, pkgName);
        } else if (DeviceUtils.isEmotionUi()) {
            final Context context = PGApp.getContext();
            String pkgName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            has = checkAppOpAllowed(packageInfo.applicationInfo.uid, pkgName);
        } else {
            has = true;
        }
        return has;
    }

    /**
     * Reaches Context.APP_OPS_SERVICE, the AppOpsManager service, MODE_ALLOWED and checkOp through
     * reflection. It returns true only when checkOp returns the same value as MODE_ALLOWED. Any
     * failure along the way gives false, such as a missing class, field or method, or a service
     * name that is not a String.
     */
    private static boolean checkAppOpAllowed(int uid, String pkgName) {
        boolean allowed = false;
        try {
            Class<?> cls = Class.forName("android.content.Context");
            Field field = cls.getDeclaredField("APP_OPS_SERVICE");
            field.setAccessible(true);
            // The field is static, so get ignores its argument and reads the class-level value.
            Object obj = field.get(cls);
            if (!(obj instanceof String)) {
                return allowed;
            }
            String str = (String) obj;
            // The service is fetched from the application context, not from a caller's context.
            obj = cls.getMethod("getSystemService", String.class).invoke(PGApp.getContext(), str);
            cls = Class.forName("android.app.AppOpsManager");
            field = cls.getDeclaredField("MODE_ALLOWED");
            field.setAccessible(true);
            int modeAllowed = field.getInt(cls);

            Method method = cls.getMethod("checkOp", int.class, int.class, String.class);
            // invoke wraps anything checkOp throws in InvocationTargetException, and the catch
            // below turns that into false.
            int result = (Integer) method.invoke(obj, 24, uid, pkgName);

            if (result == modeAllowed) {
                allowed = true;
            } else {
                allowed = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            allowed = false;
        }
        return allowed;
    }

    // 返回是否有"应用使用统计权限"
    public static boolean hasUsagePermission(Context context) {
        // False whenever FloatWindowUtil.isWindowAlterClose() is true, whatever the usage grant.
        // Otherwise it is true when usage access is held or LockerConfig.getPermissionSkip() is
        // set. Example: alert not closed, no usage access and skip set gives true.
        return !FloatWindowUtil.isWindowAlterClose() && (PackageUsageStatsUtil.hasUsageAccess(context)|| LockerConfig.getPermissionSkip());
    }

    public static boolean isWindowAlertClosed() {
        return FloatWindowUtil.isWindowAlterClose();
    }

    // 返回是否有"通知栏权限"
    public static boolean hasNotificationPermission(Context context) {
        return NotificationsUtils.isNotificationAccessEnabled(context);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return PackageUsageStatsUtil.hasUsageAccess(context);
    }

    /**
     * True when at least one activity matches this explicit component; the task flag does not
     * affect resolution.
     */
    public static boolean canOpenSamsungBattery() {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
        return PackageUtil.queryActivitiesDefault(PGApp.getContext(), intent).size() > 0;
    }

    public static void openSamsungBatterySettings() {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // API 23 and API 24 or later use different packages for the same activity class. Below API
        // 23 the intent gets no target, so the launch fails inside startActivitySafely and the
        // failure is ignored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
        }
        GCommons.startActivitySafely(PGApp.getContext(), intent);
        // The guide is scheduled 200 ms later whatever the launch result, since the boolean from
        // startActivitySafely is not checked.
        SuspendGuideActivity.startDelayed(PGApp.getContext(), 200L, 6, (byte) 3);
    }

    public static void openMiuiAutoStartSettings() {
        Intent intent = new Intent();
        // An implicit action, so whichever activity handles it is opened. If none does, the launch
        // fails quietly and the guide below still starts.
        intent.setAction("miui.intent.action.OP_AUTO_START");
        GCommons.startActivitySafely(PGApp.getContext(), intent);
        SuspendGuideActivity.startDelayed(PGApp.getContext(), 200L, 5, (byte) 1);
    }

    /**
     * An explicit component launch; if that package or activity is absent, startActivitySafely
     * returns false and nothing else happens.
     */
    public static void openIqooSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        GCommons.startActivitySafely(PGApp.getContext(), intent);
    }

    /**
     * Same as above: an absent component makes the launch fail quietly, and no guide follows.
     */
    public static void openHuaweiSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
        GCommons.startActivitySafely(PGApp.getContext(), intent);
    }
}
