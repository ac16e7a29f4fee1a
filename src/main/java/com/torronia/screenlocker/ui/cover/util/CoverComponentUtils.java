/*
 * Finds which app component is currently in the foreground. On API 21 and later it replays
 * UsageStatsManager events and keeps the last MOVE_TO_FOREGROUND event; getTopComponent falls back
 * to the foreground process when that finds nothing. Below API 21 it asks ActivityManager for the
 * top running task. Static fields cache the system services and hold the query window and the last
 * result, so concurrent calls share and overwrite them. isSameActivity and isSamePackage compare
 * the returned names.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 当前栈顶组件信息工具类（包信息和activity信息）
 */
public class CoverComponentUtils {

    private static ActivityManager activityManager;
    private static String tag = "TopAppQuery";
    private static UsageStatsManager usageStatsManager = null;
    private static ComponentName lastComponent = null;
    /**
     * Set after each API 21+ query. Once it is non-zero, queryWindowStart is never reset again.
     */
    private static long lastQueryTime = 0;
    /**
     * Fixed at five seconds before the first query and then reused, so later queries scan every
     * event since that moment.
     */
    private static long queryWindowStart = 0;

    /**
     * 这个方法可能会发生异常
     *
     * @param context
     */
    @SuppressLint("NewApi")
    private static ComponentName queryTopComponentFromEvents(Context context) {
        ComponentName tempComponent = null;
        if (Build.VERSION.SDK_INT < 21) {
            return tempComponent;
        }
        UsageEvents.Event event;
        long now = System.currentTimeMillis();

        // Only the first call, when both fields are still 0, sets the start. For example, a first
        // query at t=100000 ms scans 95000..100000, and a later query at t=160000 still starts at
        // 95000.
        if (lastQueryTime == 0 || queryWindowStart == 0) {
            queryWindowStart = now - 5 * 1000;
        }

        //这个方法可能会出现异常
        UsageEvents varEvents = getUsageStatsManager(context).queryEvents(queryWindowStart, now);
        // Each MOVE_TO_FOREGROUND event overwrites the previous match, so the last one in the
        // stream wins. With no such event in the window, the result is null.
        while (varEvents.hasNextEvent()) {
            event = new UsageEvents.Event();
            varEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                tempComponent = new ComponentName(event.getPackageName(), event.getClassName());
            }
        }
        return tempComponent;
    }

    /**
     * 这个方法可能会发生异常
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public static ComponentName queryTopComponentExcludingDismiss(Context context) {
        ComponentName tempComponent = null;
        if (Build.VERSION.SDK_INT < 21) {
            return tempComponent;
        }
        UsageEvents.Event event;
        long now = System.currentTimeMillis();
        if (lastQueryTime == 0 || queryWindowStart == 0) {
            queryWindowStart = now - 5 * 1000;
        }
        UsageEvents varEvents = getUsageStatsManager(context).queryEvents(queryWindowStart, now);
        while (varEvents.hasNextEvent()) {
            event = new UsageEvents.Event();
            varEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Foreground events for this class name are skipped, so the previous non-matching
                // component stays as the result.
                if (! TextUtils.equals(event.getClassName(),
                        "com.torronia.screenlocker.cover.DismissActivity")) {
                    tempComponent = new ComponentName(event.getPackageName(), event.getClassName());
                }
            }
        }
        return tempComponent;
    }

    /**
     * 获取顶部应用
     *
     * @param context
     */
    public static ComponentName getTopComponent(Context context) {
        ComponentName component = null;

        if (Build.VERSION.SDK_INT < 21) {
            component = getTopComponentFromTasks(context);
            lastComponent = component;
        } else {
            // Cleared first so that a failure below leaves null. It is then set from whichever
            // source answered.
            lastComponent = null;
            try {
                component = queryTopComponentFromEvents(context);
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception from the events query is reported to CrashReport, and the process
                // list is tried next.
                CrashReport.postCatchedException(ex);
            }

            if (component == null) {
                // The fallback gives only a package-level name: processName is used as the package
                // and the class is empty.
                component = getTopComponentFromProcesses(context);
            }
            lastComponent = component;
            lastQueryTime = System.currentTimeMillis();
        }
        return component;
    }

    /**
     * 获取顶部应用，忽略 DismissActivity
     *
     * @param context
     */
    public static ComponentName getTopComponentSafe(Context context) {
        ComponentName component = null;
        if (Build.VERSION.SDK_INT < 21) {
            component = getTopComponentFromTasks(context);
            lastComponent = component;
        } else {
            lastComponent = null;
            try {
                component = queryTopComponentExcludingDismiss(context);
            } catch (Exception ex) {
            }
            lastComponent = component;
            lastQueryTime = System.currentTimeMillis();
        }
        return component;
    }

    /**
     * 获取前台进程
     *
     * @param context
     */
    @SuppressLint("NewApi")
    private static ComponentName getTopComponentFromProcesses(Context context) {
        // The service is cached in a static field after the first lookup.
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = null;
        try {
            procInfos = activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            return null;
        }

        if (procInfos != null && procInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Writes lastComponent directly. When no process is IMPORTANCE_FOREGROUND, the
                    // value the caller left there is returned, which is null when called from
                    // getTopComponent.
                    lastComponent = new ComponentName(processInfo.processName, "");
                    break;
                }
            }
        } else {
            return null;
        }

        return lastComponent;
    }

    /**
     * 获取当前Task（Activity）
     *
     * @param context
     */
    private static ComponentName getTopComponentFromTasks(Context context) {
        ActivityManager pTop = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (pTop == null) {
            // Returns an empty ComponentName rather than null. isSamePackage treats an empty
            // package as not matching.
            return new ComponentName("", "");
        }
        try {
            // Only the single top task is requested.
            List<ActivityManager.RunningTaskInfo> taskInfo = pTop.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ActivityManager.RunningTaskInfo info = taskInfo.get(0);
                if (info != null) {
                    return info.topActivity;
                }
            }
        } catch (Exception pException) {
            pException.printStackTrace();
        }
        return new ComponentName("", "");
    }

    @SuppressLint("NewApi")
    private static UsageStatsManager getUsageStatsManager(Context context) {
        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }

        return usageStatsManager;
    }

    /**
     * 判断两个ComponentName的package Activity是否相同
     *
     * @param first
     * @param second
     */
    public static boolean isSameActivity(ComponentName first, ComponentName second) {
        boolean isSame = isSamePackage(first, second);
        if (isSame) {
            // Short class names are compared without regard to case. An empty class on either
            // side, as produced by the process fallback, makes the result false even when the
            // packages match.
            if (!TextUtils.isEmpty(first.getShortClassName()) && !TextUtils.isEmpty(second.getShortClassName())) {
                isSame = first.getShortClassName().equalsIgnoreCase(second.getShortClassName());
            } else {
                isSame = false;
            }
        }
        return isSame;
    }

    /**
     * 判断两个ComponentName的package是否相同
     *
     * @param first
     * @param second
     */
    public static boolean isSamePackage(ComponentName first, ComponentName second) {
        boolean isSame = false;
        // A null argument or an empty package on either side gives false before any comparison.
        if (first == null || second == null || TextUtils.isEmpty(first.getPackageName()) || TextUtils.isEmpty(second.getPackageName())) {
            return false;
        }
        isSame = first.getPackageName().equalsIgnoreCase(second.getPackageName());
        return isSame;
    }
}
