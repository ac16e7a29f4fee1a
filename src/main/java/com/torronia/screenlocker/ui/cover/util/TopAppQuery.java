/*
 * Finds the component currently in the foreground. On API 21 and later it reads MOVE_TO_FOREGROUND
 * events from UsageStatsManager over a window that starts at queryStartTime, keeping the last such
 * event and skipping certain activities. queryTopComponent falls back to the foreground process
 * when no event is found, and older releases read the top running task. The static fields hold
 * lazily fetched system services, the window start, the time of the last public query, and the
 * result that each public query overwrites.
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

import com.torronia.screenlocker.ui.activity.DeviceFpEmptyActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class TopAppQuery {
    private static UsageStatsManager usageStatsManager;
    /**
     * Set after each public query on API 21 and later. While it is 0, the window start is reset on
     * every query.
     */
    private static long lastQueryTime;
    private static long queryStartTime;
    private static ActivityManager activityManager;
    /**
     * Shared result slot. Public queries clear and overwrite it, and queryTopFromRunningProcesses
     * writes into it and returns it.
     */
    private static ComponentName topComponent;

    private static String TAG = "TopAppQuery";

    /**
     * The local topComponent shadows the static field, so this method never changes the shared
     * result.
     */
    @SuppressLint("NewApi")
    private static ComponentName queryTopFromUsageEvents(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        String packageName = null;
        String className = null;
        ComponentName topComponent = null;

        long endTime = System.currentTimeMillis();
        // The window start is set only while either value is 0, so it becomes now minus 5000 ms on
        // the first query and then stays. Example: a first query at t=100000 searches
        // 95000..100000, and a later one at t=160000 searches 95000..160000.
        if (lastQueryTime == 0 || queryStartTime == 0) {
            queryStartTime = endTime - 5000;
        }

        UsageEvents events = getUsageStatsManager(context).queryEvents(queryStartTime, endTime);
        if (events == null) {
            return null;
        }

        while (events.hasNextEvent()) {
            // A new Event is filled in on each step by getNextEvent, and events that are not
            // MOVE_TO_FOREGROUND are passed over.
            UsageEvents.Event event = new UsageEvents.Event();
            boolean hasNext = events.getNextEvent(event);
            if (!hasNext) {
                continue;
            }
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // 跳过 DeviceFpEmptyActivity，不替换 topActivity
                if (TextUtils.equals(event.getClassName(), DeviceFpEmptyActivity.class.getName())) {
                    // Skipping keeps the previous foreground component, so if the excluded
                    // activity came last, the activity before it is reported. Only the class name
                    // is compared.
                    continue;
                }
                packageName = event.getPackageName();
                className = event.getClassName();
            }
        }

        // Null when no foreground event fell in the window, which lets queryTopComponent fall back
        // to running processes.
        if (packageName != null && className != null) {
            topComponent = new ComponentName(packageName, className);
        }

        return topComponent;
    }

    /**
     * calculate the top running activity, exclude the top running activity is dismiss activity
     *
     * @param context
     * @return if no activer componenttName matche,return null
     */
    @SuppressLint("NewApi")
    public static ComponentName queryTopComponentExcludingDismiss(Context context) {
        // Uses the same window and last-event rule as queryTopFromUsageEvents, but the activity
        // passed over is matched by a fixed class name string. Returns null when no other
        // foreground event is found.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        ComponentName topComponent = null;
        long endTime = System.currentTimeMillis();
        if (lastQueryTime == 0 || queryStartTime == 0) {
            queryStartTime = endTime - 5000;
        }

        UsageEvents events = getUsageStatsManager(context).queryEvents(queryStartTime, endTime);
        while (events.hasNextEvent()) {
            UsageEvents.Event event = new UsageEvents.Event();
            events.getNextEvent(event);
            if (event.getEventType()== UsageEvents.Event.MOVE_TO_FOREGROUND) {
                final String activity = event.getClassName();
                if (TextUtils.equals(activity, "com.torronia.screenlocker.cover.DismissActivity")) {
                    continue;
                }
                topComponent = new ComponentName(event.getPackageName(),
                        event.getClassName());
            }
        }
        return topComponent;
    }

    /**
     * On API 21 and later it tries usage events first, logging any exception and sending it to the
     * crash reporter. It then falls back to the foreground process, whose result uses the process
     * name as the package and has an empty class name. lastQueryTime is stamped afterwards, which
     * fixes the window start from then on. Older releases read the top running task.
     */
    public static ComponentName queryTopComponent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the shared slot first makes queryTopFromRunningProcesses return null when
            // no foreground process is found, rather than an earlier result.
            topComponent = null;
            try {
                topComponent = queryTopFromUsageEvents(context);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
            if (topComponent == null) {
                topComponent = queryTopFromRunningProcesses(context);
            }
            lastQueryTime = System.currentTimeMillis();
        } else {
            topComponent = queryTopFromRunningTasks(context);
        }

        return topComponent;
    }

    /**
     *
     * @param context
     * @return if no activer componenttName matche,return null
     */
    public static ComponentName queryTopComponentSafe(Context context) {

        // Unlike queryTopComponent, exceptions are dropped without logging and there is no
        // running-process fallback. So null is returned whenever no event qualifies or the query
        // fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topComponent = null;
            try {
                topComponent = queryTopComponentExcludingDismiss(context);
            } catch (Exception e) {
            }
            lastQueryTime = System.currentTimeMillis();
        } else {
            topComponent = queryTopFromRunningTasks(context);
        }
        return topComponent;
    }

    @SuppressLint("NewApi")
    private static ComponentName queryTopFromRunningProcesses(Context context) {
        // The manager is cached from the first context passed in.
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = null;

        try {
            processInfos = activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            return null;
        }

        if (processInfos == null || processInfos.size() <= 0) {
            return null;
        }

        // Takes the first process with foreground importance in list order. Its ComponentName has
        // an empty class name because only the process is known.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                topComponent = new ComponentName(info.processName, "");
                break;
            }
        }
        // If no process is in the foreground, this returns whatever the shared slot holds, which
        // the public callers have just set to null.
        return topComponent;
    }

    /**
     * Returns ComponentName("", "") instead of null when the manager is missing, no task is
     * listed, or the call throws. Otherwise it returns the top task's topActivity as it is.
     */
    private static ComponentName queryTopFromRunningTasks(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return new ComponentName("", "");
        }

        try {
            // Asks for only the top task.
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
            if (taskList == null || taskList.size() <= 0) {

            } else {
                ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
                if (taskInfo != null) {
                    return taskInfo.topActivity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ComponentName("", "");
    }

    @SuppressLint("NewApi")
    private static UsageStatsManager getUsageStatsManager(Context context) {
        // Cached from the first context; later calls reuse it whatever context they pass.
        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }

        return usageStatsManager;
    }
}
