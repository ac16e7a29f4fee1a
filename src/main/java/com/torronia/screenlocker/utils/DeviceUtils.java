/*
 * Device, vendor-skin, version and screen queries. Brand checks compare Build fields, while MIUI
 * and EMUI checks read system properties with a default that matches none of the accepted values,
 * so a missing property makes them false. Screen-size helpers measure an Activity through its
 * WindowManager's default display and any other Context through its resource display metrics. The
 * bar-height helpers look up framework dimension resources and return 0 when those lookups fail.
 */
package com.torronia.screenlocker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Model and manufacturer are lowercased once at class load; the model checks below compare
     * against these cached strings.
     */
    private static final String deviceModel = Build.MODEL.toLowerCase();
    private static final String deviceManufacturer = Build.MANUFACTURER.toLowerCase();
    /**
     * Public copies of the lowercased model and fingerprint, read by isXiaomiDevice.
     */
    public static String modelLowerCase = Build.MODEL.toLowerCase();
    public static String fingerprintLowerCase = Build.FINGERPRINT.toLowerCase();

    public static boolean isGalaxyJ7() {
        return (deviceModel != null && deviceModel.equalsIgnoreCase("SM-J7008"));
    }

    public static boolean isGalaxyS4() {
        return (deviceModel != null && deviceModel.equalsIgnoreCase("GT-I9500"));
    }

    public static boolean isGalaxyG5308W() {
        return (deviceModel != null && deviceModel.equalsIgnoreCase("SM-G5308W"));
    }

    public static boolean isLgLs991() {
        return (deviceModel != null && deviceModel.equalsIgnoreCase("LGLS991"));
    }

    /**
     * True only for the exact names V5, V6 or V7, case ignored; for example V8 returns false.
     */
    public static boolean isMiuiV5To7() {
        String miuiVersion = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        return (miuiVersion.equalsIgnoreCase("V5") || miuiVersion.equalsIgnoreCase("V6") || miuiVersion.equalsIgnoreCase("V7"));
    }

    /**
     * Unlike isXiaomiDevice, this checks the manufacturer string only.
     */
    public static boolean isXiaomi() {
        String brand = Build.MANUFACTURER;
        return (brand != null && brand.equalsIgnoreCase("Xiaomi"));
    }

    public static boolean isLge() {
        String brand = Build.MANUFACTURER;
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("LGE");
    }

    public static boolean isHuawei() {
        String brand = Build.MANUFACTURER;
        return (brand != null && brand.equalsIgnoreCase("HUAWEI"));
    }

    public static boolean isVivo() {
        String brand = Build.MANUFACTURER;
        return (brand != null && brand.equalsIgnoreCase("vivo"));
    }

    /**
     * Matches when the model starts with mi and the fingerprint contains xiaomi, or when the
     * fingerprint itself starts with xiaomi; a model named redmi does not start with mi, so it
     * passes only through the fingerprint prefix.
     */
    public static boolean isXiaomiDevice() {
        return (DeviceUtils.modelLowerCase.startsWith("mi") && DeviceUtils.fingerprintLowerCase.contains("xiaomi"))
                || DeviceUtils.fingerprintLowerCase.startsWith("xiaomi");
    }

    /**
     * emotionUi2.3
     */
    public static boolean isEmotionUi2_3() {
        // Accepts the exact emui property value EmotionUI_2.3, case ignored, or else a Huawei
        // brand whose display build string contains EMUI2.3.
        if (SystemProperties.get("ro.build.version.emui", "unkonw").equalsIgnoreCase("EmotionUI_2.3")) {
            return true;
        } else if (Build.DISPLAY.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }

        return false;
    }

    public static boolean isEmotionUi() {
        // The property test here is a case-sensitive substring match, so any EmotionUI version
        // passes, including 2.3 and 3.x.
        if (SystemProperties.get("ro.build.version.emui", "unkonw").contains("EmotionUI")) {
            return true;
        } else if (Build.DISPLAY.contains("EmotionUI") && "Huawei".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }

        return false;
    }

    public static boolean isEmotionUi3() {
        // Case-sensitive prefix match, so both EmotionUI_3.0.5 and EmotionUI_3.1 count as version
        // 3.
        return SystemProperties.get("ro.build.version.emui", "unkonw").startsWith("EmotionUI_3");

    }

    public static boolean isEmotionUi3_1() {
        return SystemProperties.get("ro.build.version.emui", "unkonw").equalsIgnoreCase("EmotionUI_3.1");

    }

    public static boolean isEmotionUi3_0_5() {
        return SystemProperties.get("ro.build.version.emui", "unkonw").equalsIgnoreCase("EmotionUI_3.0.5");

    }

    public static boolean isMiuiV8() {
        // Uppercases before the substring test, so v8 matches, as does any value containing V8,
        // such as V80.
        return SystemProperties.get("ro.miui.ui.version.name", "unknown").toUpperCase().contains("V8");
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        // Any value other than the default, case ignored, counts as MIUI.
        return !SystemProperties.get("ro.miui.ui.version.name", "unknown").equalsIgnoreCase("unknown");
    }

    /**
     * Formats as versionName=X-versionCode=N, for example versionName=2.1-versionCode=21; any
     * exception while fetching or reading the package info yields fixed fallback text.
     */
    public static String getVersionInfo(Context context) {
        String currentVersion;
        try {
            PackageInfo info = PackageUtil.getPackageInfo2(context, context.getPackageName());
            currentVersion = "versionName=" + info.versionName + "-versionCode=" + info.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
            currentVersion = "版本号未知";
        }
        return currentVersion;
    }

    /**
     * Same lookup as getVersionInfo but returns only the version code as text, for example 21,
     * with the same fallback.
     */
    public static String getVersionCodeText(Context context) {
        String currentVersion;
        try {
            PackageInfo info = PackageUtil.getPackageInfo2(context, context.getPackageName());
            currentVersion = "" + info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            currentVersion = "版本号未知";
        }
        return currentVersion;
    }

    public static boolean isGtP1000() {
        return deviceModel.equalsIgnoreCase("gt-p1000");
    }

    public static boolean isZteU985() {
        // The manufacturer must be exactly zte after lowercasing, and the model must contain zte
        // u985.
        return deviceManufacturer.equals("zte") && deviceModel.contains("zte u985");
    }

    public static boolean isGtS5830i() {
        return deviceModel.equalsIgnoreCase("gt-s5830i");
    }

    /**
     * Falls back to fixed text if reading Build.MODEL throws.
     */
    public static String getModelName() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            return "未知";
        }
    }

    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the status_bar_height resource id from the internal dimen class by reflection,
        // then resolves it to pixels; any failure along the way leaves the result at 0.
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object o = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
        }

        return result;
    }

    /**
     * 获取虚拟按键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when the framework has no navigation_bar_height dimension or hasNavigationBar
        // reports no bar; otherwise returns that dimension in pixels.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = 0;
        if (resourceId > 0) {
            if (hasNavigationBar(context)) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }

        return height;
    }

    /**
     * 检查是否存在虚拟按键栏
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // Starts from the framework config_showNavigationBar flag, which stays false if that
        // resource is absent.
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The static get is invoked reflectively; the class object passed as receiver is
            // ignored for a static method.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // qemu.hw.mainkeys overrides the config: 1 means hardware keys and so no bar, and 0
            // forces a bar; any other value or a reflection failure keeps the config result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;

    }

    public static int getScreenWidth(Context context) {
        // A null context gives 0; an Activity is measured through its WindowManager's default
        // display, and any other context through resource metrics.
        if (null == context) {
            return 0;
        }
        if (context instanceof Activity) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null == wm) {
                return 0;
            }
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (null != dm) {
            return dm.widthPixels;
        }
        return 0;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {

        Context mContext = context;
        int screenHeight = 0;

        // Uses the same two measuring paths as getScreenWidth, but has no null-context check.
        if (mContext instanceof Activity) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        } else {
            Resources resources = mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (null != dm) {
                screenHeight = dm.heightPixels;
            }
        }

        return screenHeight;
    }

    public static float getScreenRatio(Context context) {
        if (context instanceof Activity) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Width divided by height as a float, for example 1080 by 1920 gives 0.5625; float
            // division keeps the fraction that integer division would drop.
            return 1.0f * dm.widthPixels / dm.heightPixels;
        } else {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            return 1f * dm.widthPixels / dm.heightPixels;
        }
    }
}
