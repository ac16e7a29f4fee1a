/*
 * Registers broadcast receivers with the export flag newer Android releases take, and reads the
 * app's own version code and name, returning fallbacks on failure.
 */
package com.torronia.screenlocker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

public class AppUtils {

    private static final String logTag = AppUtils.class.getSimpleName();

    /**
     * The app's own actions come only from this app, so from Android 13 the receiver is not
     * exported.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Level 33 is Android 13, the release the doc comment refers to; below it the receiver is
        // registered without a flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }



    /**
     * Returns -1 when the lookup throws, and also when the package has no versionName, in which
     * case versionCode is never read.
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
     * Falls back to the empty string only when the lookup throws; a package without a versionName
     * returns null.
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
