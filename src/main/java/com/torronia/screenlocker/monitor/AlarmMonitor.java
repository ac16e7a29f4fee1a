/*
 * Decides whether the foreground activity is an alarm or a similar alert screen, so that it can be
 * let through. Known alarm components are loaded once, when the instance is built, as integer hash
 * codes from a filter file into a static set. A candidate matches when the hash of
 * "package/class", or of the bare package on Lollipop and later when no class name is given, is in
 * that set. Class names containing alarm, alert or snooze also match, as does the phone's call
 * screen on one device model. On a match, needsUnlock stores the component in the field inherited
 * from BaseMonitor.
 */
package com.torronia.screenlocker.monitor;

import android.content.ComponentName;
import android.os.Build;
import android.text.TextUtils;

import com.torronia.screenlocker.helper.StoragePaths;
import com.torronia.screenlocker.monitor.base.BaseMonitor;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.binary.FileBytesReader;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Alarm Monitor
 */
public class AlarmMonitor extends BaseMonitor {
    private static AlarmMonitor instance;
    /**
     * Holds String.hashCode values of "package/class" or bare package names. Only loadAlarmCodes
     * fills it, so the set can grow but nothing here removes entries.
     */
    private static final HashSet<Integer> alarmCodes = new HashSet<>();

    private AlarmMonitor() {
        loadAlarmCodes();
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

    /**
     * 加载所有闹铃的Package和Activity信息
     */
    private static void loadAlarmCodes() {
        // Without a filter file the set stays empty, and only the name checks and the device check
        // can match.
        if (FileUtils.isFile(StoragePaths.alarmFilterFile)) {
            ArrayList<Integer> codes = FileBytesReader.readIntegers(StoragePaths.alarmFilterFile);
            synchronized (alarmCodes) {
                alarmCodes.addAll(codes);
            }
        }
    }

    /**
     * 判断当前的前台Package和Activity是否是闹铃
     *
     * @param pkgName 当前包名
     * @param clsName 当前activity名称
     * @return true or false
     */
    private synchronized boolean isAlarm(String pkgName, String clsName) {
        if (pkgName == null) {
            return false;
        }
        // On Lollipop and later, an empty class name falls back to the package hash alone. On
        // older versions, the code checks the combined hash, then a fixed package string, then the
        // name keywords.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!TextUtils.isEmpty(clsName)) {
                String pgkComName = pkgName + "/" + clsName;
                if (alarmCodes.contains(pgkComName.hashCode())) {
                    return true;
                } else {
                    // Removes the package prefix before searching for keywords, so words in the
                    // package don't count. For example, package com.x.alarm with class
                    // com.x.alarm.Main leaves ".main", which doesn't match.
                    String shortName = clsName.replace(pkgName, "").toLowerCase();
                    if (shortName.contains("alarm") || shortName.contains("alert") || shortName.contains("snooze")) {
                        return true;
                    }
                }
            } else {
                if (alarmCodes.contains(pkgName.hashCode())) {
                    return true;
                }
            }
        } else {
            String pgkComName = pkgName + "/" + clsName;
            if (alarmCodes.contains(pgkComName.hashCode())) {
                return true;
            }
            // True when pkgName is contained in this fixed string, which covers an exact match.
            if ("com.sec.android.app.GlanceView".contains(pkgName)) {
                return true;
            }

            String shortName = clsName.replace(pkgName, "").toLowerCase();
            if (shortName.contains("alarm") || shortName.contains("alert") || shortName.contains("snooze")) {
                return true;
            }
        }

        // 如果是设备"Monster X5:Android", 前台应用是phone，Activity是InCallScreen
        if (isInCallScreenOnMonsterX5(pkgName, clsName)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为Monster X5设备上Phone应用的InCallScreen
     *
     * @return true or false
     */
    private static boolean isInCallScreenOnMonsterX5(String pkgName, String cls) {
        // Model and brand are joined as "model:brand" and compared ignoring case.
        if ((Build.MODEL + ":" + Build.BRAND).equalsIgnoreCase("Monster X5:Android")) {
            if (pkgName.equals("com.android.phone") && cls.equals("com.android.phone.InCallScreen")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean needsUnlock(ComponentName xActivity) {
        // A null component is never treated as an alarm.
        if (xActivity != null && isAlarm(xActivity.getPackageName(), xActivity.getClassName())) {
            component = xActivity;
            LogUtils.logInfo("isAlarmRinging is true");
            return true;
        }

        return false;
    }

    @Override
    public String getName() {
        return "AlarmMonitor";
    }
}
