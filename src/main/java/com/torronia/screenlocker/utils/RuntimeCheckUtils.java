/*
 * Works out which of the app's processes the code is running in and keeps the answer in static
 * flags. initProcessType must run once in each process before the is*Process getters mean
 * anything: it gets the name from getCurrentProcessName, matches it against the :screen_locker,
 * :work and :remote markers, and treats any other name as the main process. markAsServiceProcess
 * can later switch the flags, and ensureServiceProcess enforces the screen-locker flag.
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

/**
 * Checks at runtime which type of process the app is running in.
 */
public class RuntimeCheckUtils {

    /**
     * Each Android process has its own copy of these statics; all of them start false until
     * initProcessType or markAsServiceProcess sets one.
     */
    private static boolean screenLockerProcess;
    private static boolean mainProcess;
    private static boolean workProcess;
    private static boolean remoteProcess;


    private static Thread processThread;

    public static void initProcessType(Context context) {
        String processName = getCurrentProcessName(context);
        RuntimeCheckUtils.processThread = Thread.currentThread();
        // Matching uses contains, tested in this order, e.g. "pkg:work" sets only workProcess,
        // while a name with no colon marker sets mainProcess.
        if(processName.contains(":screen_locker")) {
            screenLockerProcess = true;
        } else if(processName.contains(":work")) {
            workProcess = true;
        } else if(processName.contains(":remote")) {
            remoteProcess = true;
        } else {
            mainProcess = true;
        }
    }

    /**
     * Returns the name of the current process, read from /proc/self/cmdline,
     * falling back to the running process list and the application info.
     */
    public static String getCurrentProcessName(Context context) {
        BufferedReader cmdlineReader = null;
        try {
            File cmdlineFile = new File("/proc/self/cmdline");
            // cmdline holds NUL-terminated arguments and no newline, so readLine returns the whole
            // content and trim strips the trailing NUL characters because they are below space; an
            // empty file makes readLine return null, which throws and falls through to the next
            // lookup.
            if(!cmdlineFile.isDirectory()) {
                cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdlineFile)));

                String processName = cmdlineReader.readLine().trim();
                if (!TextUtils.isEmpty(processName)) {
                    Log.d("Application", "get process=" + processName);
                    return processName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        try {
            // Fallback when cmdline is unreadable or empty: the running process list is searched
            // for this process's pid, and a null list throws into the catch below.
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    Log.d("Application", "get process=" + processInfo.processName + ", pid=" + processInfo.pid);
                    return processInfo.processName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Last resort is the application's default process name, which carries no marker, so
        // initProcessType would then classify the process as main.
        return context.getApplicationInfo().processName;
    }

    /**
     * Overrides what initProcessType decided: clears main, sets screen-locker, and leaves the work
     * and remote flags as they were.
     */
    public static void markAsServiceProcess() {
        mainProcess = false;
        screenLockerProcess = true;
    }

    public static void ensureServiceProcess() {
        if (!isScreenLockerProcess()) {
            // This also fails when neither initProcessType nor markAsServiceProcess has run in
            // this process, because the flag is still false.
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
