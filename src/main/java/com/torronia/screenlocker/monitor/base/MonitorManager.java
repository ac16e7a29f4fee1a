/*
 * Checks the foreground component every 200 ms on a Timer. When any registered monitor asks for
 * it, the screen cover is lifted, and it is put back once no monitor asks any more. The timer
 * thread only decides; the cover calls run through a Handler on PGApp's worker looper. The monitor
 * list, started flag and timer share the instance's lock, and stop empties the list, so the next
 * start re-adds only AlarmMonitor.
 */
package com.torronia.screenlocker.monitor.base;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.monitor.AlarmMonitor;
import com.torronia.screenlocker.operator.cover.DeviceLockedManager;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.ui.cover.util.TopAppQuery;
import com.torronia.screenlocker.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 关键监视器总控管理
 */
public class MonitorManager {

    private static MonitorManager instance;

    private MonitorManager() {
    }

    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager();
                }
            }
        }
        return instance;
    }

    //所有的监听器列表
    private List<IMonitor> monitors = new ArrayList<>();


    /**
     * contains uses equals, so adding the same monitor twice keeps one entry; the lock keeps the
     * timer's scan in needsUnlock from seeing the list while it changes.
     */
    public synchronized void addMonitor(IMonitor monitor) {
        if (!monitors.contains(monitor)) {
            monitors.add(monitor);
            LogUtils.logInfo("add monitor " + monitor.getName() + ", iMonitors.size()=" + monitors.size());
        }
    }

    /**
     * Removing a monitor that is not in the list changes nothing but still logs.
     */
    public synchronized void removeMonitor(IMonitor monitor) {
        monitors.remove(monitor);
        LogUtils.logInfo("remove monitor " + monitor.getName() + ", iMonitors.size()=" + monitors.size());
    }

    /**
     * 是否有监视器要求对该组件临时解锁
     */
    private synchronized boolean needsUnlock(ComponentName component) {
        if (component == null) {
            return false;
        }
        // Monitors are asked in the order they were added, and the first yes ends the scan, so
        // later monitors are not asked on that tick.
        for (IMonitor monitor : monitors) {
            if (monitor.needsUnlock(component)) {
                LogUtils.logInfo(monitor.getName() + " target Need Unlock");
                return true;
            }
        }
        return false;
    }


    private Timer timer;
    /**
     * Guards startTimer and stopTimer, so a repeated start or stop only logs.
     */
    private boolean started = false;

    private synchronized void startTimer() {
        if (started) {
            LogUtils.logInfo("MonitorManager has been start!");
            return;
        }
        started = true;
        LogUtils.logInfo("MonitorManager  start!");
        // A new Timer is built on every start, because a cancelled java.util.Timer cannot schedule
        // again.
        timer = new Timer();
        TempUnLockMonitor monitor = new TempUnLockMonitor();
        // First check after 500 ms, then every 200 ms, all on the Timer's own background thread.
        timer.schedule(monitor, 500, 200);

    }

    /**
     * Set only when this class lifted the cover, so it re-shows only a cover it took down itself,
     * not one hidden by other code.
     */
    private boolean tempUnlocked = false;


    protected Context context = PGApp.getContext();

    /**
     * Cover changes run on PGApp's worker thread, not the Timer thread; handleMessage acts on the
     * two MSG_ codes and ignores any other.
     */
    private CusHandle handler = new CusHandle(PGApp.getWorkerThread().getLooper());

    private class CusHandle extends Handler {
        CusHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_COVER:
                    ScreenCoverManager.getInstance().showCover((byte) 3);
                    break;
                case MSG_UNLOCK_COVER:
                    ScreenCoverManager.getInstance().unlockCover((byte) 3);
                    break;
                default:
                    break;
            }
        }
    }

    private static final int MSG_SHOW_COVER = 1;
    private static final int MSG_UNLOCK_COVER = 2;

    private class TempUnLockMonitor extends TimerTask {

        @Override
        public void run() {

            // Trace: a monitor says yes while the cover shows, so an unlock is posted and
            // tempUnlocked becomes true; later ticks find the cover down and send nothing; once no
            // monitor says yes, the cover is down and the flag is set, so a show is posted and the
            // flag clears.
            if (shouldMonitor()) {
                if (ScreenCoverManager.getInstance().isCoverShowing()) {
                    handler.sendEmptyMessage(MSG_UNLOCK_COVER);
                    tempUnlocked = true;
                }
            } else if (tempUnlocked && !ScreenCoverManager.getInstance().isCoverShowing()) {
                handler.sendEmptyMessage(MSG_SHOW_COVER);
                tempUnlocked = false;
            }
        }

        private boolean shouldMonitor() {
            // While the device is locked this returns false, which takes the else branch in run
            // and can put a temporarily lifted cover back.
            if (DeviceLockedManager.getInstance().isLocked()) {
                LogUtils.logInfo("stop status not need monitor");
                return false;
            }

            // Queried on every tick, so a change of foreground app is seen within about 200 ms.
            ComponentName component = TopAppQuery.queryTopComponentSafe(context);

            return needsUnlock(component);
        }
    }

    public synchronized void start() {
        // AlarmMonitor is re-added on every start because stop empties the list; the contains
        // check in addMonitor keeps a second start from adding it twice.
        addMonitor(AlarmMonitor.getInstance());
        startTimer();
    }

    public synchronized void stop() {
        stopTimer();
    }


    private synchronized void stopTimer() {
        if (!started) {
            LogUtils.logInfo("MonitorManager  had stoped , iMonitors.size()=" + monitors.size());
            return;
        }
        LogUtils.logInfo("MonitorManager stop.");
        // cancel ends future runs and purge drops cancelled tasks from the queue; timer is then
        // nulled, so the next start builds a new one.
        timer.cancel();
        timer.purge();
        timer = null;
        started = false;
        // Because the list is emptied, any monitor other than AlarmMonitor has to be added again
        // after the next start.
        monitors.clear();
    }


}
