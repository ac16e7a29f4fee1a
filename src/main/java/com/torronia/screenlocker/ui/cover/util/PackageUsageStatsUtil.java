/*
 * Checks and requests the usage access grant. hasUsageAccess picks its check by API level, and
 * requestUsageAccess uses it to return early. Otherwise requestUsageAccess opens a security
 * settings screen on certain API 21 device models, or the usage access settings elsewhere.
 * Launches go through GCommons, so failures are swallowed.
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

import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.DeviceUtils;

import java.util.List;

public class PackageUsageStatsUtil {

    /**
     * Does nothing below API 21 or when access is already held.
     */
    public static void requestUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (PackageUsageStatsUtil.hasUsageAccess(context)) {
            return;
        }

        // On API 21, for the models DeviceUtils reports, the security settings activity is tried
        // first by explicit component. Usage access settings open only if that launch fails.
        if(Build.VERSION.SDK_INT == 21 && (DeviceUtils.isGalaxyJ7() || DeviceUtils.isGalaxyS4()
                || DeviceUtils.isGalaxyG5308W() || DeviceUtils.isLgLs991())) {
            Intent intent_ = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            intent_.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$SecuritySettingsActivity"));
            intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!GCommons.startActivitySafely(context, intent_)) {
                final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                if(GCommons.canResolveIntent(context, intent)) {
                    GCommons.startActivitySafely(context, intent);
                }
            }
        } else {
            // Other devices go straight to usage access settings, which are launched only if
            // resolvable.
            final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (GCommons.canResolveIntent(context, intent)) {
                GCommons.startActivitySafely(context, intent);
            }
        }
    }

    @SuppressLint("NewApi")
    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }

        // 5.0和5.1需要额外判断一下
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            // Here access is inferred from data. A daily query from time 0 to now that returns any
            // stats counts as granted; null or empty counts as not granted.
            final UsageStatsManager usage =
                    (UsageStatsManager) context.getSystemService("usagestats");
            List<UsageStats> stats = usage.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());

            return null != stats && !stats.isEmpty();
        }

        try {
            // API 23 and later ask AppOpsManager about this app's own uid. Missing application
            // info means false.
            ApplicationInfo info = PackageUtil.getApplicationInfo2(context, context.getPackageName());
            if (info == null) {
                return false;
            }

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts.
            // MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED give false, as does any exception caught
            // below.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    info.uid, info.packageName);
            return mode == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return  false;
    }

}
