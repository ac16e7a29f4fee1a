/*
 * Package-related helpers built on PackageUtils and the package manager. They query launcher
 * activities, filter stored app entries by whether their package has a label (deleting the others
 * from their DAO as a side effect), and read the app's version code and a channel string from
 * manifest meta-data.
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
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些常用的工具方法
 */
public class ChannelUtil {

    /**
     * Queries activities that match the MAIN action and the LAUNCHER category through
     * PackageUtils, using the context from PGApp.
     */
    public static List<ResolveInfo> getLauncherActivities() {
        Intent type = new Intent("android.intent.action.MAIN", null);
        type.addCategory("android.intent.category.LAUNCHER");
        return PackageUtils.queryActivities(PGApp.getContext(), type);
    }

    /**
     * An entry is kept when PackageUtils.getAppLabel returns a non-empty label for its package;
     * otherwise it is deleted from AppLockerDao. For the literal package name screen_lock_camera,
     * the camera open status is also set to true before the delete. The result is a new list, and
     * the input list is not modified.
     */
    public static List<AppLockerBean> filterInstalledLockerApps(Context context, List<AppLockerBean> appLockerBeans) {
        List<AppLockerBean> rightAppLockerBeans = new ArrayList<>();
        for (AppLockerBean appLockerBean : appLockerBeans) {
            if (!TextUtils.isEmpty(PackageUtils.getAppLabel(context, appLockerBean.getPgkName()))) {
                rightAppLockerBeans.add(appLockerBean);
            } else {
                if (TextUtils.equals(appLockerBean.getPgkName(), "screen_lock_camera")) {
                    LockerConfig.setScreenLockerCameraOpenStatus(true);
                }
                AppLockerDao.getInstance().deleteAppLockerBean(appLockerBean);
            }
        }
        return rightAppLockerBeans;
    }

    /**
     * Uses the same label test as filterInstalledLockerApps, deleting unmatched entries through
     * MessageDao and returning only the kept ones.
     */
    public static List<MsgAppBean> filterInstalledMsgApps(Context context, List<MsgAppBean> msgAppBeans) {
        List<MsgAppBean> rightAppLockerBeans = new ArrayList<>();
        for (MsgAppBean msgAppBean : msgAppBeans) {
            if (!TextUtils.isEmpty(PackageUtils.getAppLabel(context, msgAppBean.getPkgName()))) {
                rightAppLockerBeans.add(msgAppBean);
            } else {
                MessageDao.getInstance().deleteMsgAppBean(msgAppBean);
            }
        }
        return rightAppLockerBeans;
    }

    /**
     * Any failure to read the package info is printed and yields 0.
     */
    public static int getVersionCode() {
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = PGApp.getContext().getPackageManager().getPackageInfo(PGApp.getContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取AndroidManifest中设置的UMENG_CHANNEL标签值
     *
     * @param ctx 应用上下文
     * @return 对应渠道名
     */
    public static String getUmengChannel(Context ctx) {
        // Returns null when ctx is null, when the application has no meta-data, when the key is
        // absent from it, or when the package lookup fails.
        String channelName = null;
        if (ctx != null) {
            try {
                ApplicationInfo info = ctx.getPackageManager()
                        .getApplicationInfo(ctx.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    channelName = info.metaData.getString("UMENG_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelName;
    }

}
