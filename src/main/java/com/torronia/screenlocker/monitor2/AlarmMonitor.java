/*
 * Decides whether a foreground component is an alarm or similar alert screen, as a BaseMonitor.
 * Matches come from a set of hashed ids read once from a filter file when the singleton is built,
 * from keywords in the class name, and from one in-call activity on one device model; a match is
 * stored in the inherited component field.
 */
package com.torronia.screenlocker.monitor2;

import android.content.ComponentName;
import android.os.Build;
import android.text.TextUtils;

import com.torronia.screenlocker.helper.StoragePaths;
import com.torronia.screenlocker.monitor.BaseMonitor;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.binary.FileBytesReader;

import java.util.ArrayList;
import java.util.HashSet;

public class AlarmMonitor extends BaseMonitor {

    /**
     * Reads the filter file on the calling thread, so the first getInstance call also pays for
     * that file I/O.
     */
    private AlarmMonitor() {
        loadAlarmIds();
        instance = this;
    }

    public static AlarmMonitor getInstance() {
        if (instance == null) {
            synchronized (AlarmMonitor.class) {
                if (instance == null) {
                    instance = new AlarmMonitor();
                }
            }
        }
        return instance;
    }

    private static AlarmMonitor instance;


    /**
     * A missing file leaves the set empty, so only the keyword and device checks can match. Stored
     * values are compared with String.hashCode of either "package/class" or the bare package name.
     */
    private static void loadAlarmIds() {
        if (FileUtils.isFile(StoragePaths.alarmFilterFile)) {
            ArrayList<Integer> ids = FileBytesReader.readIntegers(StoragePaths.alarmFilterFile);
            synchronized (alarmIds) {
                alarmIds.addAll(ids);
            }
        }
    }

    /**
     * Holds int hashes, not names, so any string whose hash equals a stored value matches too.
     */
    private static final HashSet<Integer> alarmIds = new HashSet<>();

    /**
     * On API 21 and up, a non-empty class name is tried by hash of "package/class" and then by
     * keyword, while an empty one is tried only by the package hash. Below 21, "package/class" is
     * hashed even for an empty class name, and a package that is a substring of a fixed name
     * string also matches. Synchronized on the instance.
     */
    private synchronized boolean isAlarmComponent(String packageName, String classname) {
        boolean result = true;
        if (packageName == null){
            result = false;
            return result;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (!TextUtils.isEmpty(classname)) {
                String string = packageName+"/"+classname;
                if (alarmIds.contains(string.hashCode())) {
                    return result;
                }
                // Removes the package text before the keyword test so words inside the package
                // name don't count: package "x.clock" with class "x.clock.AlarmActivity" leaves
                // ".alarmactivity", which contains "alarm".
                String simpleName = classname.replace(packageName, "").toLowerCase();
                if (simpleName.contains("alarm") || simpleName.contains("alert") || simpleName.contains("snooze")) {
                    return result;
                }
            } else {
                if (alarmIds.contains(packageName.hashCode())) {
                    return result;
                }
            }
        } else {
            String string = packageName+"/"+classname;
            if (alarmIds.contains(string.hashCode()) || "com.sec.android.app.GlanceView".contains(packageName)) {
                return  result;
            }

            String
                    simpleName = classname.replace(packageName, "").toLowerCase();
            if(simpleName.contains("alarm") || simpleName.contains("alert") || simpleName.contains("snooze")){
                return result;
            }
        }

        // Anything not matched above matches only on the one device checked below.
        return isMonsterX5InCallScreen(packageName, classname);
    }

    /**
     * Requires "MODEL:BRAND" to equal one fixed pair, ignoring case, and then the exact package
     * and class of the phone app's in-call screen.
     */
    private static boolean isMonsterX5InCallScreen(String packageName, String classname) {
        return (android.os.Build.MODEL + ":" + android.os.Build.BRAND)
                .equalsIgnoreCase("Monster X5:Android")
                && packageName.equals("com.android.phone")
                && classname.equals("com.android.phone.InCallScreen");
    }

    /**
     * Null never matches; on a match the component is kept in the inherited field and an info line
     * is logged.
     */
    @Override
    public boolean matchesTarget(ComponentName componentName) {
        if (componentName != null && isAlarmComponent(componentName.getPackageName(), componentName.getClassName())) {
            component = componentName;
            LogUtils.logInfo("isAlarmRinging is true");
            return true;
        }
        return false;
    }

    @Override
    public String getMonitorName() {
        return "AlarmMonitor";
    }
}
