/*
 * Detects whether this app may draw overlay windows and opens the device pages where the user
 * grants that permission. isWindowAlterClose reports the overlay as blocked if any of three checks
 * says so. These are isWindowAlterCloseByMIUI, isWindowAlterCloseByEMUI (which also counts the
 * guide never having been shown), and Settings.canDrawOverlays on API 23 and later. Both app-op
 * checks call AppOpsManager.checkOp by reflection with SYSTEM_ALERT_WINDOW. goToFloatWindowSetting
 * maps a byte brand code to the matching settings page.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @desc: float window util
 */
public class FloatWindowUtil {


    /**
     * Brand codes shared with SuspendGuideActivity. goToFloatWindowSetting acts only on the first
     * two; SAMSUNG_SYSTEM_BRANDS does nothing there.
     */
    public final static byte MIUI_SYSTEM_BRANDS = 1;
    public final static byte EMUI_SYSTEM_BRANDS = 2;
    public final static byte SAMSUNG_SYSTEM_BRANDS = 3;


    public static void goToFloatWindowSetting(Context context, byte brands) {
        if (brands == MIUI_SYSTEM_BRANDS) {
            FloatWindowUtil.openMiuiPermissionActivity(context);
        } else if (brands == EMUI_SYSTEM_BRANDS) {
            FloatWindowUtil.openEmuiWinSettingPage(context);
        }
    }

    public static void openMiuiPermissionActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        String packageName = context.getPackageName();
        // Picks one of two permission editor activities depending on ScreenUtils.isMiuiV8.
        if (ScreenUtils.isMiuiV8()) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        } else {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        }

        // The editor reads the target package from this extra.
        intent.putExtra("extra_pkgname", packageName);
        List<ResolveInfo> resolveInfos = com.torronia.screenlocker.ui.message.notification.util.PackageUtils.queryActivities(context, intent);
        // If the chosen editor does not resolve, this falls back to the standard app details page
        // for this package.
        if (resolveInfos.size() > 0) {
            context.startActivity(intent);
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * @param context
     * @desc 启动全局悬浮窗设置页面
     */
    public static void openEmuiWinSettingPage(Context context) {
        Intent intent = new Intent();
        // If the context is not an Activity, startActivitySafely overwrites these flags with
        // FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Versions matched by isEmui31 or isEmui305 get the dedicated overlay monitor. Otherwise
        // the main manager activity is tried, and if it does not resolve, the notification
        // management activity is used. That last target is started without a resolve check, and
        // startActivitySafely absorbs any failure.
        if (ScreenUtils.isEmui31() || ScreenUtils.isEmui305()) {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        } else {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity");
            if (!CoverUtils.canResolve(context, intent)) {
                intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
            }
        }
        CoverUtils.startActivitySafely(context, intent);
    }


    /**
     * @param context
     * @return true, 小米MIUI, 悬浮窗权限有效; false, 悬浮窗权限无效
     * @desc 检测MIUI 是否有悬浮窗权限
     */
    private static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // On API 19 and later this asks AppOpsManager about SYSTEM_ALERT_WINDOW. Below that it
        // tests the applicationInfo flags instead.
        return Build.VERSION.SDK_INT >= 19 ? checkOp(context, SYSTEM_ALERT_WINDOW) : (context.getApplicationInfo().flags & 0x8000000) == 1;
    }

    /**
     * The op code passed to checkOp. Both reflective checks use the same value.
     */
    private static final int SYSTEM_ALERT_WINDOW = 24;

    private static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> clazz = AppOpsManager.class;
                // checkOp is looked up and called by reflection with (op, uid, package). Outside
                // an incoming binder call, Binder.getCallingUid returns this process's own uid.
                // Any reflection or security failure is logged and treated as not allowed.
                Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                int result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    /**
     * @return true 为不显示, false 为显示
     */
    public static boolean isWindowAlterClose() {
        // True means the overlay cannot be shown. The checks stop at the first true, so the API 23
        // check runs only when both device checks return false.
        return isWindowAlterCloseByMIUI() || isWindowAlterCloseByEMUI() || isWinAlterCloseByAndroidM();
    }


    /**
     * @return true 为不显示, false 为显示
     */
    public static boolean isWinAlterCloseByAndroidM() {
        return Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(PGApp.getContext());
    }

    /**
     * @return true 为不显示, false 为显示
     */
    public static boolean isWindowAlterCloseByMIUI() {
        if (DeviceUtils.isMiui()) {
            return !isMiuiFloatWindowOpAllowed(PGApp.getContext());
        }
        return false;
    }

    /**
     * @return true 为不显示, false 为显示
     */
    public static boolean isWindowAlterCloseByEMUI() {
        boolean result = false;
        if (DeviceUtils.isEmotionUi() || ScreenUtils.isHuawei()) {
            // Until the guide has been shown, the overlay counts as blocked without asking the
            // system, even if the permission is actually granted.
            if (!LockerConfig.isShowedEmuiWinGuide()) {
                result = true;
            } else {
                Context context = PGApp.getContext();
                String packageName = context.getPackageName();
                PackageInfo packageNfo = com.torronia.screenlocker.ui.message.notification.util.PackageUtils.getPackageInfo2(context, packageName);
                if (packageNfo != null) {
                    ApplicationInfo info = packageNfo.applicationInfo;
                    if (info != null) {
                        // Uses the uid from the app's own PackageInfo. A null package info or
                        // application info leaves the result false.
                        result = invokeCheckOpMethod(context, info.uid, packageName);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the op mode differs from MODE_ALLOWED, which is the inverse of checkOp
     * above. Any reflection failure returns false, and callers read that as not blocked.
     */
    public static boolean invokeCheckOpMethod(Context context, int uid, String packageName) {
        try {
            Class<?> cxtClass = Class.forName("android.content.Context");
            Field field = cxtClass.getDeclaredField("APP_OPS_SERVICE");
            field.setAccessible(true);
            // Static fields are read by passing the class object to get; for a static field the
            // receiver argument is ignored.
            Object obj = field.get(cxtClass);
            if (obj instanceof String) {
                String TMSVALUE = (String) obj;
                Method method = cxtClass.getMethod("getSystemService", String.class);
                Object tmsSvc = method.invoke(context, TMSVALUE);
                Class<?> mAppOpsManager = Class.forName("android.app.AppOpsManager");
                Field field2 = mAppOpsManager.getDeclaredField("MODE_ALLOWED");
                field2.setAccessible(true);
                int modeAlloweded = field2.getInt(mAppOpsManager);
                Method checkOp = mAppOpsManager.getMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) checkOp.invoke(tmsSvc, SYSTEM_ALERT_WINDOW, uid, packageName);
                return (mode != modeAlloweded);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
