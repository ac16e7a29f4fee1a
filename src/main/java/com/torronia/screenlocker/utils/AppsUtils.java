/*
 * Package and app-metadata helpers for launcher queries, pruning of stored records and this app's
 * own version code and channel. The two filter methods both return a trimmed list and delete the
 * dropped records from their DAOs, so calling them changes persistent state.
 */
package com.torronia.screenlocker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class AppsUtils {
    /**
     * Resolves a MAIN intent in the LAUNCHER category through PackageUtil, using the application
     * context rather than a caller's context.
     */
    public static List<ResolveInfo> getLauncherResolveInfos() {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        return PackageUtil.queryActivitiesDefault(PGApp.getAppContext(), intent);
    }
    /**
     * Returns a new list, in input order, holding only lockers whose package yields a non-empty
     * label; every other locker is deleted from AppLockerDao. An empty input list gives an empty
     * result with no deletions.
     */
    public static List<AppLockerBean> filterInstalledAppLockers(Context context, List<AppLockerBean> lockerList) {
        List<AppLockerBean> result = new ArrayList<>();

        for(AppLockerBean locker: lockerList) {
            String name = PackageUtil.getAppLabel(context, locker.getPgkName());
            if (!TextUtils.isEmpty(name))
                result.add(locker);
            else {
                // When the screen_lock_camera entry yields no label, the camera open status is set
                // to true before its record is deleted.
                if(TextUtils.equals(locker.getPgkName(), "screen_lock_camera")) {
                    LockerConfig.setScreenLockerCameraOpenStatus(true);
                }
                AppLockerDao.getInstance().deleteAppLockerBean(locker);
            }

        }

        return result;
    }

    public static List<MsgAppBean> filterInstalledMsgApps(Context context, List<MsgAppBean> appList) {
        List<MsgAppBean> result = new ArrayList<>();

        for(MsgAppBean msgApp: appList) {
            String name = PackageUtil.getAppLabel(context, msgApp.getPkgName());
            if (!TextUtils.isEmpty(name)) {
                result.add(msgApp);
            } else {
                // Entries with no label are removed from MessageDao as well as left out of the
                // result.
                MessageDao.getInstance().deleteMsgAppBean(msgApp);
            }
        }

        return result;
    }

    /**
     * Reads versionCode of this app's own package; any exception is printed and 0 is returned.
     */
    public static int getVersionCode() {
        int versionCode = 0;

        try {
            PackageInfo packageInfo = PGApp.getAppContext().getPackageManager().getPackageInfo(PGApp.getAppContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns null when the context is null, the package has no meta-data bundle, the
     * UMENG_CHANNEL key is absent, or the package lookup fails.
     */
    public static String getUmengChannel(Context context) {
        String channelName = null;
        if (context != null) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    channelName = ai.metaData.getString("UMENG_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelName;
    }
}
