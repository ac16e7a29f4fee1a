/*
 * Keeps one eagerly built instance that asks the package manager for installed packages. It caches
 * the last list in a field and hands each caller a separate copy while holding a lock on that
 * instance.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.torronia.screenlocker.PGApp;

import java.util.ArrayList;
import java.util.List;

public class GPackageManagerWrapper {

    /**
     * Created when the class loads, and its packageManager field is read from PGApp.getApp() at
     * that moment, so the app object must exist before this class is first used.
     */
    private static final GPackageManagerWrapper instance = new GPackageManagerWrapper();

    public static GPackageManagerWrapper getInstance() {
        return instance;
    }

    PackageManager packageManager = PGApp.getApp().getPackageManager();
    private int loadedState = 2;
    private int idleState = 0;
    private int state = idleState;
    private List<PackageInfo> installedPackages = null;
    private List<ResolveInfo> resolveInfos = null;

    /**
     * Reloads the list and returns a fresh copy; gives an empty list if the query throws.
     */
    public List<PackageInfo> getInstalledPackages() {
        // Locking on the singleton serializes reloads from InitThread and from direct callers. The
        // state moves to loaded before the query runs, even when the query then fails.
        synchronized (instance) {
            state = loadedState;
            ArrayList<PackageInfo> list = new ArrayList<PackageInfo>();
            try {
                installedPackages = packageManager.getInstalledPackages(0);
                if(installedPackages != null) {
                    list.addAll(installedPackages);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * An inner class, so it needs an enclosing instance. run discards the returned copy and only
     * refreshes the cached list and state.
     */
    class InitThread extends Thread {

        @Override
        public void run() {
            getInstance().getInstalledPackages();
        }
    }
}
