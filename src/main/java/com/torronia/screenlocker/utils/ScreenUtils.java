/*
 * Static device queries. They cover model and manufacturer checks against fixed strings, vendor
 * ROM version checks through system properties, a device identifier built from a fallback chain,
 * app version text, the locale, and screen, status bar and navigation bar sizes. Build strings are
 * lowercased into static fields when the class loads. Values from hidden framework classes are
 * read by reflection, with a default or the next fallback when that fails. Nothing changes after
 * class initialization, so the methods can be called in any order.
 */
package com.torronia.screenlocker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class ScreenUtils {

    public static String modelName = android.os.Build.MODEL.toLowerCase();
    public static String fingerprint = android.os.Build.FINGERPRINT.toLowerCase();

    /**
     * The model checks below compare against this lowercased value with equalsIgnoreCase, so their
     * uppercase literals still match.
     */
    private static final String model = Build.MODEL.toLowerCase();// 型号
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();// 制造商


    /**
     * 判断设备是否为三星 SM-J7008
     */
    public static boolean isSamsungJ7008() {
        return model != null && model.equalsIgnoreCase("SM-J7008");
    }

    /**
     * 判断设备是否为三星 GT-I9500
     */
    public static boolean isSamsungI9500() {
        return model != null && model.equalsIgnoreCase("GT-I9500");
    }

    /**
     * 判断设备是否为三星 SM-G5308W
     */
    public static boolean isSamsungG5308W() {
        return model != null && model.equalsIgnoreCase("SM-G5308W");
    }

    /**
     * 判断设备是否为LG LS991
     */
    public static boolean isLgLS991() {
        return model != null && model.equalsIgnoreCase("LGLS991");
    }

    /**
     * 判断MIUI版本是否为V5、V6或V7
     */
    public static boolean isMiuiV5To7() {
        // SystemProperties.get returns the given default when the property is missing, so devices
        // without it never match.
        String version = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        return version.equalsIgnoreCase("V5") || version.equalsIgnoreCase("V6") || version.equalsIgnoreCase("V7");
    }

    /**
     * 是否是小米手机
     */
    public static boolean isXiaomi() {
        // The vendor checks read Build.MANUFACTURER directly rather than the lowercased field and
        // compare ignoring case.
        String manufacturer = Build.MANUFACTURER;

        if (manufacturer != null && manufacturer.equalsIgnoreCase("Xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * 判断设备是否为LG
     *
     */
    public static boolean isLg() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("LGE")) {
            return true;
        }
        return false;
    }

    /**
     * 判断设备是否为华为
     */
    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.equalsIgnoreCase("HUAWEI")) {
            return true;
        }
        return false;
    }

    /**
     * vivo
     */
    public static boolean isVivo() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.equalsIgnoreCase("vivo")) {
            return true;
        }
        return false;
    }

    /**
     * 小米设备
     */
    public static boolean isMiuiDevice() {
        // Because && binds tighter than ||, this is true when the model starts with mi and the
        // fingerprint contains the vendor name, or when the fingerprint alone starts with that
        // name.
        return modelName.startsWith("mi") && fingerprint.contains("xiaomi") || fingerprint.startsWith("xiaomi");
    }

    /**
     * 判断华为版本是否是EmotionUI2.3
     */
    public static boolean isEmui23() {
        String version = SystemProperties.get("ro.build.version.emui", "unkonw");
        // By operator precedence, an exact version-name match is enough on its own; the
        // display-and-brand test is the alternative.
        return version.equalsIgnoreCase("EmotionUI_2.3") || Build.DISPLAY.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断华为版本是否是EmotionUI3.x
     */
    public static boolean isEmui3() {
        String version = SystemProperties.get("ro.build.version.emui", "unkonw");
        // startsWith here is case-sensitive, unlike the equalsIgnoreCase checks in the
        // neighbouring methods.
        return version.startsWith("EmotionUI_3");
    }

    /**
     * 判断华为版本是否是EmotionUI3.1
     */
    public static boolean isEmui31() {
        String version = SystemProperties.get("ro.build.version.emui", "unkonw");
        return version.equalsIgnoreCase("EmotionUI_3.1");
    }

    /**
     * 判断华为版本是否是EmotionUI3.0.5
     */
    public static boolean isEmui305() {
        String version = SystemProperties.get("ro.build.version.emui", "unkonw");
        return version.equalsIgnoreCase("EmotionUI_3.0.5");
    }

    /**
     * 判断手机是否是MIUI8 的V8版本
     */
    public static boolean isMiuiV8() {
        // Uppercasing before contains lets either case match, and any name that contains the text
        // counts.
        String version = SystemProperties.get("ro.miui.ui.version.name", "unknown");
        //是否V8
        return version.toUpperCase().contains("V8");
    }

    public static boolean isSamsung() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机的唯一标识ID
     * 优先使用手机IMEI串号
     *
     */
    public static String getDeviceId(Context cxt) {
        // Tries sources in order and returns the first value longer than three characters,
        // prefixed with a tag for its source. The order is device ID, subscriber ID, line number,
        // the serial read two ways by reflection, then ANDROID_ID. The three telephony calls sit
        // outside any try, so an exception from them reaches the caller.
        String result = null;
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);

        //首选IMEI作为设备的唯一标识号
        result = tm.getDeviceId();
        if (!TextUtils.isEmpty(result) && result.length() > 3) {
            result = "IMEI" + result;
            return result;
        }

        //如果没有则考虑使用IMSI作为唯一标识
        result = tm.getSubscriberId();
        if (!TextUtils.isEmpty(result) && result.length() > 3) {
            result = "IMSI" + result;
            return result;
        }

        //如果仍然无法读取，则考虑使用电话号码作为唯一标识
        result = tm.getLine1Number();
        if (!TextUtils.isEmpty(result) && result.length() > 3) {
            result = "tel" + result;
            return result;
        }

        //如果仍然无法读取则考虑使用序列号
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // Method.invoke ignores the receiver argument for a static method, so passing the
            // Class object works. The empty default makes a missing property fail the emptiness
            // check.
            String serial = (String)get.invoke(systemProperties, "ro.serialno", "");
            if (!TextUtils.isEmpty(serial)) {
                if (serial.length() > 3) {
                    result = "serial" + serial;
                    return result;
                }
            }
        } catch (Exception e) {
        }

        try {
            @SuppressWarnings("rawtypes")
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // Calls whichever public method is third in the array returned by getMethods, with the
            // same key and default. Any exception, including one from a mismatched signature, is
            // swallowed and the chain continues.
            Method get = systemProperties.getMethods()[2];
            String serial = (String)get.invoke(systemProperties, "ro.serialno", "");
            if (!TextUtils.isEmpty(serial)) {
                if (serial.length() > 3) {
                    result = "serial2" + serial;
                    return result;
                }
            }
        } catch (Exception e) {
        }

        result = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        // If ANDROID_ID is also empty or three characters or fewer, that raw value is returned
        // without a prefix: for example "abc", or null.
        if (!TextUtils.isEmpty(result) && result.length() > 3) {
            result = "ANDROID_ID" + result;
            return result;
        }

        return result;
    }


    /**
     * Builds text such as versionName=1.2-versionCode=12 from PackageUtils.getPackageInfo2. Any
     * exception, including one caused by a null result, leads to the fixed fallback text.
     */
    public static String getVersionInfo(Context context) {
        try {
            PackageInfo pi = PackageUtils.getPackageInfo2(context, context.getPackageName());
            return "versionName=" + pi.versionName + "-versionCode=" + pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "版本号未知";
    }

    /**
     * Returns only the version code as a string, with the same fallback text on any exception.
     */
    public static String getVersionCodeText(Context context) {
        try {
            PackageInfo pi = PackageUtils.getPackageInfo2(context, context.getPackageName());
            return pi.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "版本号未知";
    }


    /**
     * 判断设备是否为 三星 gt-p1000
     *
     */
    public static boolean isGtP1000() {
        return model.equalsIgnoreCase("gt-p1000");
    }


    /***
     * 判断设备是否为 中兴 u985
     *
     */
    public static boolean isZteU985() {
        // equals is case-sensitive, which matches here because both fields were lowercased at
        // class load and the literals are lowercase.
        return manufacturer.equals("zte") && model.contains("zte u985");
    }


    /**
     * 判断设备是否为三星 gt-s5830i
     *
     */
    public static boolean isGtS5830i() {

        return model.equalsIgnoreCase("gt-s5830i");
    }

    //获取设备的唯一标识IMEI or MEID
    public static String getImei(Context cxt) {
        // 获取设备IMEI
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Returns null when the telephony service is unavailable. Otherwise it returns whatever
        // getDeviceId yields, with no prefix or length check.
        String IMEI = tm != null ? tm.getDeviceId() : null;
        return IMEI;
    }


    public static String getModelName() {
        // The fallback text survives only if reading Build.MODEL throws.
        String model = "未知";
        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }


    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.locale;
    }


    /**
     * Reads the framework's internal status_bar_height resource id by reflection, creating an
     * instance of the dimen class to read the field. It then resolves that id to pixels with the
     * caller's resources, and any failure leaves 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        final Resources resources = context.getResources();
        // Returns 0 unless the framework defines navigation_bar_height and hasNavigationBar
        // reports a bar, because the dimen can exist on devices that show no bar.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            if (hasNavigationBar(context)) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }


    /**
     * 是否显示导航栏
     *
     * @return true: 有导航栏, false: 无导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        boolean hasNavigationBar = false;
        // Starts from the framework's config_showNavigationBar value, or false when that resource
        // is missing.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The system property read here overrides the config: 1 forces no bar and 0 forces a
            // bar. Any other value, or a reflection failure, keeps the config result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度(Px)
     */
    public static int getScreenWidth(Context context) {
        int width = 0;
        if (context == null) return width;

        // For an Activity, the metrics come from the window manager's default display; other
        // contexts use their resources' metrics. A null context returns 0.
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                width = dm.widthPixels;
            }
        }
        return width;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度(Px)
     */
    public static int getScreenHeight(Context context) {
        int height = 0;
        // Follows the same two paths as getScreenWidth(Context) to pick the metrics source.
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                height = dm.heightPixels;
            }
        }
        return height;
    }

    /**
     * Width divided by height in float, so 1080 / 1920 = 0.5625 in portrait. A height of 0 gives
     * infinity or NaN rather than an exception.
     */
    public static float getScreenRatio(Context context) {
        float scale = 0;
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            scale = (dm.widthPixels * 1.0f) / (dm.heightPixels * 1.0f);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            scale = (dm.widthPixels * 1.0f) / (dm.heightPixels * 1.0f);
        }

        return scale;
    }

}
