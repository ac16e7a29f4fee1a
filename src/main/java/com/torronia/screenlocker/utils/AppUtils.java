package com.torronia.screenlocker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

public class AppUtils {

    private static final String logTag = AppUtils.class.getSimpleName();



    /**
     * Returns -1 when the package info cannot be read or has no versionName.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo info = PackageUtils.getPackageInfo2(context, context.getPackageName());
            if (info.versionName!=null)
                versionCode = info.versionCode;

        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * Returns an empty string when the lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        return versionName;
    }
}
