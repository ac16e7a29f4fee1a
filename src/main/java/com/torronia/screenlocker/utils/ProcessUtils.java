/*
 * Works out, from its process name, which of the app's processes the code is running in, and keeps
 * the answer in static flags that the is* getters read. All flags start false, so initProcessFlags
 * must run in each process before the getters mean anything. markAsServiceProcess can later switch
 * a process to the screen-locker role, and ensureServiceProcess throws when that role is not set.
 */
package com.torronia.screenlocker.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtils {

    private static boolean screenLockerProcess = false;
    private static boolean workProcess = false;
    private static boolean mainProcess = false;
    private static boolean remoteProcess = false;
    private static Thread mainThread = null;

    public static void initProcessFlags(Context context) {
        String pName = getProcessName(context);
        mainThread = Thread.currentThread();
        // Suffixes are tested in order and only the first match sets a flag; a name with none of
        // the suffixes counts as the main process.
        if (pName.contains(":screen_locker")) {
            screenLockerProcess = true;
        } else if (pName.contains(":work")) {
            workProcess = true;
        } else if (pName.contains(":remote")) {
            remoteProcess = true;
        } else {
            mainProcess = true;
        }
    }


    /**
     * Tries three sources in turn and returns the first non-empty name: /proc/self/cmdline, then
     * the running-process list matched by pid, then the application's declared process name.
     */
    public static String getProcessName(Context context) {
        String processName = null;

        // read the process name from /proc/self/cmdline
        BufferedReader in = null;
        try {
            File file = new File("/proc/self/cmdline");
            if (file.isDirectory()) {
                processName = null;
            } else {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                // trim removes leading and trailing characters at or below U+0020, which include
                // the NUL separators that cmdline places after each argument.
                processName = in.readLine().trim();
                if (TextUtils.isEmpty(processName)) {
                    processName = null;
                } else {
                    Log.d("Application", "get process=" + processName);
                }
            }
        } catch (Throwable ex) {
            // Errors such as a null line at end of file land here and leave processName null, so
            // the next source is tried.
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // find the name by pid
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses can return null; that throws inside the try and falls through
            // to the application info.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    Log.d("Application", "get process=" + processName + ", pid=" + pid);
                    return processName;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // get name from application info
        processName = context.getApplicationInfo().processName;
        return processName;
    }


    public static void markAsServiceProcess() {
        // Also clears the main flag, so the process no longer reports itself as main.
        mainProcess = false;
        screenLockerProcess = true;
    }

    public static void ensureServiceProcess() {
        if (!screenLockerProcess) {
            // Fails fast with an unchecked exception when called outside the screen-locker
            // process.
            throw new RuntimeException("it is not in Service Process");
        }
    }

    public static boolean isScreenLockerProcess() {
        return screenLockerProcess;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isWorkProcess() {
        return workProcess;
    }

    public static boolean isRemoteProcess() {
        return remoteProcess;
    }
}
