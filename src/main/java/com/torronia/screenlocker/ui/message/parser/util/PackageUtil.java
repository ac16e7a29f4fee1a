/*
 * Wraps PackageManager lookups for installed apps: labels, icons, package and application info,
 * launch intents, activity and service queries, and opening a store page. Most helpers catch
 * exceptions and return an empty value instead of failing. That value differs by method: an empty
 * string for getAppLabel, an empty list for the query methods, and null for most others.
 * getLauncherIntent chains getPackageInfo with queryActivitiesDefault, and isPackageInstalled
 * relies on getApplicationInfo2. Contexts come from the caller, except in getAppLabelFromPackage
 * and getAppIcon, which take them from NotificationParsers and PGApp.
 */
package com.torronia.screenlocker.ui.message.parser.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ui.message.notification.NotificationParsers;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

    /**
     * 获取app名
     *
     * @param context context
     * @param pkg     包名
     * @return String
     */
    public static String getAppLabel(Context context, String pkg) {
        // A null context yields an empty string rather than null, so callers can display the
        // result directly; an unknown package or any lookup error also ends in the empty string.
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg,
                    PackageManager.GET_META_DATA);
            return pm.getApplicationLabel(info).toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 获取本地常见的app包名
     *
     * @return List<String>
     */
    public static List<String> getCommonAppPackages()
    {
        // Builds a new list on every call, so callers may change it without affecting later calls;
        // the twelve entries keep this insertion order.
        List<String> commonApps = new ArrayList<>();
        commonApps.add("com.pg.smartlocker");
        commonApps.add("com.whatsapp");
        commonApps.add("com.instagram.android");
        commonApps.add("com.facebook.katana");
        commonApps.add("com.facebook.orca");
        commonApps.add("com.tencent.mm");
        commonApps.add("com.tencent.mobileqq");
        commonApps.add("com.snapchat.android");
        commonApps.add("com.google.android.youtube");
        commonApps.add("com.android.chrome");
        commonApps.add("com.spotify.music");
        commonApps.add("com.pandora.android");
        return commonApps;
    }

    /**
     * 查询match的activity.
     * @return null|ResolveInfo.
     */
    public static ResolveInfo resolveDefaultActivity(Context context, Intent intent) {
        // Flags of 0 ask for no extra data; the result is null when nothing matches or the lookup
        // throws.
        return resolveActivity2(context, intent, 0);
    }

    public static ResolveInfo resolveActivity2(Context context, Intent intent, int flags) {
        try {
            return context.getPackageManager().resolveActivity(intent, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 启动app
     *
     * @param context context
     * @param pkg     包名
     */
    public static void launchApp(Context context, String pkg) {
        if (context == null) {
            return;
        }
        // Both guards return silently, so a null context or an empty package name launches
        // nothing; errors while resolving or starting the app are swallowed as well.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        try {
            PackageManager pm = context.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(pkg);
            context.startActivity(i);
        } catch (Exception e) {

        }
    }

    public static List<ResolveInfo> queryActivities(Context ctx, Intent intent, int flags) {
        try {
            return ctx.getPackageManager().queryIntentActivities(intent, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query returns a new empty list, so callers can iterate the result without a
        // null check.
        return new ArrayList<>();
    }

    public static List<ResolveInfo> queryServices(Context ctx, Intent intent, int flags) {
        try {
            return ctx.getPackageManager().queryIntentServices(intent, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same fallback as queryActivities: an empty list when the service query throws.
        return new ArrayList<>();
    }

    public static List<ResolveInfo> queryActivitiesDefault(Context ctx, Intent intent) {
        return queryActivities(ctx, intent, 0 /* defaultFlag */);
    }

    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo sigInfo = null;
        try {
            sigInfo = context.getPackageManager().getPackageInfo(packageName, 0 /* defaultFlag*/);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sigInfo;
    }

    public static String getAppLabelFromPackage(String packageName) {
        // Returns null, not the empty string getAppLabel uses, when the name is empty, the
        // notification context is not available, or the package cannot be found.
        if (TextUtils.isEmpty(packageName) || NotificationParsers.getContext() == null) {
            return null;
        }
        Context context = NotificationParsers.getContext().getApplicationContext();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取对应包名的app的图标
     *
     * @param pkg 包名
     * @return Drawable
     */
    public static Drawable getAppIcon(String pkg) {
        try {
            // Catches Throwable rather than only Exception, so any error while looking up or
            // loading the icon ends in a null result.
            PackageManager pm = PGApp.getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            if (ai != null) {
                return ai.loadIcon(pm);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static Intent getLauncherIntent(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo;
        try {
            // The package lookup acts as an installed check: an unknown package returns null
            // before any activity query runs.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }

        if (packageInfo == null) {
            return null;
        }

        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setPackage(packageInfo.packageName);

        // Restricting the launcher query to this package returns only that app's entry activities;
        // when there are several, the first match is used.
        List<ResolveInfo> apps = PackageUtil.queryActivitiesDefault(ctx, launchIntent);

        if (apps != null && !apps.isEmpty()) {
            ResolveInfo ri = apps.get(0);
            if (ri != null) {
                // className holds the activity's package and appName its class name; ComponentName
                // takes them in that order to form an explicit target.
                String className = ri.activityInfo.packageName;
                String appName = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context
                // such as a service or the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(className, appName));
                return intent;
            }
        }

        return null;
    }

    public static Intent getLaunchIntent(Context ctx, String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            return pm.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
        }
        return null;
    }

    public static ApplicationInfo getApplicationInfo2(Context ctx, String packageName) {
        // An empty or null name returns null without asking the package manager; a missing package
        // or any error also gives null, which isPackageInstalled reads as not installed.
        if (TextUtils.isEmpty(packageName))
            return null;
        try {
            return ctx.getPackageManager().getApplicationInfo(packageName, 0 /* defaultFlag */);
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isPackageInstalled(Context ctx, String packageName) {
        return getApplicationInfo2(ctx, packageName) != null;
    }

    public static void openInMarket(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            // Targets the store app's URL handler with a market URI; if any step here throws, for
            // example when the store app has no launch intent, the catch opens the web details
            // page instead.
            Intent intent = manager.getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e1) {
            try {

                Uri uri;
                // Fallback URL for the same package id, opened with ACTION_VIEW by whatever app
                // handles web links; a failure here is ignored, so the call may do nothing.
                uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

}
