/*
 * Static helpers over the Android PackageManager for looking up installed apps, reading their
 * labels and icons, resolving or querying intents, and starting an app or its store page. Most
 * methods wrap their PackageManager call in a try block and turn a failure into an empty string,
 * null or an empty list instead of throwing, so callers must check the result. Most methods take
 * the Context as a parameter, but getInstalledAppLabel and getAppIcon fetch one from
 * NotificationParsers.getContext() and PGApp.getContext(). createLauncherIntent builds on
 * queryActivities, and isInstalled builds on getApplicationInfo2.
 */
package com.torronia.screenlocker.ui.message.notification.util;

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

public class PackageUtils {

  /**
   * Returns the label the PackageManager reports for package str; a null context or any lookup
   * failure, such as an uninstalled package, yields the empty string rather than null.
   */
  public static String getAppLabel(Context context, String str) {
    String str2 = "";
    if (context != null) {
      PackageManager packageManager = context.getPackageManager();
      try {
        return packageManager.getApplicationLabel(packageManager.getApplicationInfo(str, PackageManager.GET_META_DATA)).toString();
      } catch (Exception e) {
      }
    }
    return str2;
  }

  /**
   * Builds a new mutable list of eleven fixed package names on each call, so a caller may change
   * the returned list without affecting later calls; no check is made that any of them is
   * installed.
   */
  public static List<String> getSocialAppPackages() {
    List<String> packages = new ArrayList<>();
    packages.add("com.whatsapp");
    packages.add("com.instagram.android");
    packages.add("com.facebook.katana");
    packages.add("com.facebook.orca");
    packages.add("com.tencent.mm");
    packages.add("com.tencent.mobileqq");
    packages.add("com.snapchat.android");
    packages.add("com.google.android.youtube");
    packages.add("com.android.chrome");
    packages.add("com.spotify.music");
    packages.add("com.pandora.android");
    return packages;
  }

  /**
   * Resolves the best matching activity with flags 0 by delegating to resolveActivity2; null means
   * no match or a failed lookup.
   */
  public static ResolveInfo resolveActivity3(Context context, Intent intent) {
    return resolveActivity2(context, intent, 0);
  }

  public static ResolveInfo resolveActivity2(Context context, Intent intent, int i) {
    ResolveInfo resolveActivity;
    try {
      resolveActivity = context.getPackageManager().resolveActivity(intent, i);
    } catch (Exception e) {
      e.printStackTrace();
      resolveActivity = null;
    }
    return resolveActivity;
  }

  /**
   * Any exception from the lookup or from startActivity is swallowed, so a failed launch has no
   * visible effect and the caller is not told.
   */
  public static void launchApp(Context context, String str) {
    if (context != null && !TextUtils.isEmpty(str)) {
      try {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(str));
      } catch (Exception e) {
      }
    }
  }

  /**
   * On failure returns a new empty list, so callers can iterate the result without a separate
   * error path.
   */
  public static List<ResolveInfo> queryActivities(Context context, Intent intent, int i) {
    List<ResolveInfo> queryIntentActivities;
    try {
      queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, i);
    } catch (Exception e) {
      e.printStackTrace();
      queryIntentActivities = new ArrayList<>();
    }
    return queryIntentActivities;
  }

  /**
   * Same pattern as queryActivities but for services: a failed query gives a new empty list.
   */
  public static List<ResolveInfo> queryServices(Context context, Intent intent, int i) {
    List<ResolveInfo> queryIntentServices;
    try {
      queryIntentServices = context.getPackageManager().queryIntentServices(intent, i);
    } catch (Exception e) {
      e.printStackTrace();
      queryIntentServices = new ArrayList<>();
    }
    return queryIntentServices;
  }

  /**
   * Shorthand for queryActivities with flags 0.
   */
  public static List<ResolveInfo> queryActivities(Context context, Intent intent) {
    return queryActivities(context, intent, 0);
  }

  /**
   * Returns PackageInfo with no extra flags, or null if the package is not installed or the lookup
   * fails.
   */
  public static PackageInfo getPackageInfo2(Context context, String str) {
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(str, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return packageInfo;
  }

  /**
   * Unlike getAppLabel, returns null rather than an empty string when the name is empty,
   * NotificationParsers has no context, or the lookup fails; the label is read through the
   * application context of that shared context.
   */
  public static String getInstalledAppLabel(String packageName) {
    String str = null;
    if (!TextUtils.isEmpty(packageName) && NotificationParsers.getContext() != null) {
      Context applicationContext = NotificationParsers.getContext().getApplicationContext();
      try {
        PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(packageName, 0);
        if (packageInfo != null) {
          str = packageInfo.applicationInfo.loadLabel(applicationContext.getPackageManager()).toString();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return str;
  }

  /**
   * Catching Throwable means any failure, such as an unknown package, gives null instead of an
   * icon.
   */
  public static Drawable getAppIcon(String pkg) {
    try {
      PackageManager localPackageManager = PGApp.getContext().getPackageManager();
      ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(pkg, 0);
      Drawable localDrawable = null;
      if (localApplicationInfo != null) {
        localDrawable = localApplicationInfo.loadIcon(localPackageManager);
      }
      return localDrawable;
    } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return null;
  }

  /**
   * Builds an explicit launcher intent for the first activity that answers MAIN with the LAUNCHER
   * category inside the package, or returns null when the package is missing or has no such
   * activity.
   */
  public static Intent createLauncherIntent(Context context, String str) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo;
    try {
      packageInfo = packageManager.getPackageInfo(str, 0);
    } catch (Exception e) {
      e.printStackTrace();
      packageInfo = null;
    }
    if (packageInfo == null) {
      return null;
    }
    Intent intent = new Intent(Intent.ACTION_MAIN, null);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    // Restricting the query to this package keeps launcher activities of other apps out of the
    // result.
    intent.setPackage(packageInfo.packageName);
    List resolveInfos = queryActivities(context, intent);
    if (resolveInfos != null && !resolveInfos.isEmpty()) {
      // Only the first match is used, so with several launcher activities the choice follows the
      // order the PackageManager returns.
      ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(0);
      if (resolveInfo != null) {
        String str2 = resolveInfo.activityInfo.packageName;
        String str3 = resolveInfo.activityInfo.name;
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.addFlags(268435456);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        intent2.setComponent(new ComponentName(str2, str3));
        return intent2;
      }
    }
    return null;
  }

  /**
   * Unlike launchApp, hands the launch intent back to the caller; null when the package has no
   * launch entry or the lookup throws.
   */
  public static Intent getLaunchIntent(Context context, String str) {
    Intent intent = null;
    try {
      intent = context.getPackageManager().getLaunchIntentForPackage(str);
    } catch (Exception e) {
    }
    return intent;
  }

  /**
   * A null or empty name returns null without asking the PackageManager; a lookup failure also
   * returns null.
   */
  public static ApplicationInfo getApplicationInfo2(Context context, String str) {
    ApplicationInfo applicationInfo = null;
    if (!TextUtils.isEmpty(str)) {
      try {
        applicationInfo = context.getPackageManager().getApplicationInfo(str, 0);
      } catch (Exception e) {
      }
    }
    return applicationInfo;
  }

  /**
   * Empty names and lookup errors both count as not installed.
   */
  public static boolean isInstalled(Context context, String str) {
    return getApplicationInfo2(context, str) != null;
  }

  /**
   * Tries the store app first and falls back to a web details page only if that attempt throws;
   * success is set only after startActivity returns.
   */
  public static void openInPlayStore(Context context, String str) {
    boolean success = false;
    try {
      // If the store app has no launch intent, this is null and the next line throws, which sends
      // control to the web fallback.
      Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
      intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
      intent.setData(Uri.parse("market://details?id=" + str));
      intent.setFlags(268435456);
      context.startActivity(intent);
      success = true;
    } catch (Exception e) {
    }
    if (!success) {
      try {
        // A failure here is swallowed as well, so the method can end having opened nothing.
        Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + str));
        intent2.setFlags(268435456);
        context.startActivity(intent2);
      } catch (Exception e2) {
      }
    }
  }
}
