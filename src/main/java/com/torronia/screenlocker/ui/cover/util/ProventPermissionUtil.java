/*
 * Checks and opens usage access, the permission UsageStatsManager needs to report other apps'
 * activity. The check returns true below API 21, probes for usage data on 21 and 22, and reads the
 * get_usage_stats app-op on later versions. The open method returns early when access is already
 * granted.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.util.List;

/**
 * @desc: prvent 权限
 */
public class ProventPermissionUtil {

    /**
     * 打开系统获取使用统计权限设置页面
     *
     * @param context
     */
    public static void openUsageAccessSettings(Context context) {
        // There is nothing to open below API 21 or once access is granted, so repeated calls do
        // nothing.
        if (Build.VERSION.SDK_INT < 21 || isUsageAccessGranted(context)) {
            return;
        }

        // Devices matched by these ScreenUtils model checks on API 21 go to the security settings
        // page instead. If that page fails to start, the standard usage access screen is tried.
        if (Build.VERSION.SDK_INT == 21 && (ScreenUtils.isSamsungJ7008() || ScreenUtils.isSamsungI9500()
                || ScreenUtils.isSamsungG5308W() || ScreenUtils.isLgLS991())) {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$SecuritySettingsActivity");
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!CoverUtils.startActivitySafely(context, intent)) {
                // 无法打开 Settings$SecuritySettingsActivity 界面时直接使用原生界面
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                if (CoverUtils.canResolve(context, intent)) {
                    CoverUtils.startActivitySafely(context, intent);
                }
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (CoverUtils.canResolve(context, intent)) {
                CoverUtils.startActivitySafely(context, intent);
            }
        }
    }

    /**
     * 检查获取使用统计权限是否已经开启
     * 对于5.0以下:永远返回true
     * 5.0/5.1 通过查询使用统计数据判断
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // On 21 and 22, access is inferred from data. A non-empty daily stats list covering
            // everything since time 0 counts as granted; an empty or null list counts as not
            // granted.
            List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
            return stats != null && !stats.isEmpty();
        }
        try {
            ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo2(context, context.getPackageName());
            if (applicationInfo != null) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
                // MODE_DEFAULT, where access is left to the permission check, reads as not
                // granted.
                int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception nf) {
            // Lookup failures are logged and reported as not granted.
            nf.printStackTrace();
        }
        return false;
    }
}
