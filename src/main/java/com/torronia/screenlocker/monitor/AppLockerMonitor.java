/*
 * Polls the foreground app on a timer and asks AppLockerManager to show the lock widget when a
 * locked app comes to the front, or to run the fingerprint fallback when none does.
 * startMonitoring loads the locked list from AppLockerDao and schedules the poll. Apps the user
 * unlocks are kept in unlockedApps until they are relocked on leave, dropped by a refresh, or
 * cleared by stopMonitoring. Wrong password entries are counted; past a threshold they can show
 * the intruder camera and start a timed lockout, reported through IStopListener. Most writes to
 * the two app collections take the lock object, while the timer thread reads them on every tick.
 */
package com.torronia.screenlocker.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.operator.AppLockerManager;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.cover.CameraControl;
import com.torronia.screenlocker.ui.cover.CoverCameraPlugin;
import com.torronia.screenlocker.ui.cover.theme.view.password.finger.FingerprintInterface;
import com.torronia.screenlocker.ui.cover.util.TopAppQuery;
import com.torronia.screenlocker.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * APP锁功能监控APP启动逻辑
 */

public class AppLockerMonitor {
    private Context context;
    private static AppLockerMonitor instance;
    private final Object lock = new Object();
    //解锁app集合
    HashSet<AppLockerBean> unlockedApps = new HashSet<>();
    /**
     * Null until startMonitoring or refreshLockedApps runs, which is why the methods below check
     * it.
     */
    List<AppLockerBean> lockedApps;
    /**
     * Wrong entries since the last reset, compared against the thresholds in maybeShowCameraCover
     * and checkInputErrors.
     */
    int inputErrorCount = 0;
    AppLockerBean currentLockedApp;
    AppLockMonitor monitorTask;
    Timer timer;
    /**
     * Messages posted here run on the looper of PGApp's handler rather than on the Timer thread.
     */
    CusHandle handler = new CusHandle(PGApp.getHandler().getLooper());
    String currentPackage;
    private IStopListener stopListener;
    boolean monitoring = false;
    boolean paused = false;
    /**
     * Number of lockouts started. Each one lengthens the next delay until resetCounters(true) sets
     * it back to zero.
     */
    int stopCount = 0;

    //是否为相机模式
    boolean cameraMode = false;

    private AppLockerMonitor() {
        context = PGApp.getContext();
    }

    public static AppLockerMonitor getInstance() {
        if (instance == null) {
            synchronized (AppLockMonitor.class) {
                if (instance == null) {
                    instance = new AppLockerMonitor();
                }
            }
        }
        return instance;
    }

    public void clearUnlockedApps() {
        // Does nothing while lockedApps is still null.
        if (lockedApps != null) {
            synchronized (lock) {
                unlockedApps.clear();
            }
        }
    }

    public void unlockPackage(String packageName) {
        if (lockedApps != null && !TextUtils.isEmpty(packageName)) {
            synchronized (lock) {
                // Adds every bean with this package name; if none matches, the set is left as it
                // was.
                for (AppLockerBean app : lockedApps) {
                    if (TextUtils.equals(packageName, app.getPgkName())) {
                        unlockedApps.add(app);
                    }
                }
            }
        }
    }

    public void unlockCurrentApp() {
        synchronized (lock) {
            if (currentLockedApp != null) {
                unlockedApps.add(currentLockedApp);
            }
            // Clears both the error count and the lockout count, then stops fingerprint listening
            // because the app is now open.
            resetCounters(true);
            FingerprintInterface.getInstance().stopListening();
        }
    }

    /**
     * Passing false keeps the lockout count, so the next lockout lasts longer; passing true
     * restarts the escalation.
     */
    public void resetCounters(boolean stopCount) {
        inputErrorCount = 0;
        if (stopCount) {
            this.stopCount = 0;
        }
    }

    public void unlockCurrentPackage() {
        synchronized (lock) {
            if (lockedApps != null) {
                for (AppLockerBean bean : lockedApps) {
                    // currentPackage is the last foreground package the poll saw other than this
                    // app's own.
                    if (TextUtils.equals(bean.getPgkName(), currentPackage)) {
                        unlockedApps.add(bean);
                        break;
                    }
                }
            }
        }
    }

    public void setCameraMode(boolean b) {
        this.cameraMode = b;
    }

    public void refreshLockedApps() {
        synchronized (lock) {
            // Reloads the list from the database. Unlocked beans that are no longer locked are
            // then dropped, and the rest get the new relock setting copied on, because
            // unlockedApps holds the older bean objects.
            lockedApps = AppLockerDao.getInstance().getAllAppLockerBean();
            List<AppLockerBean> toRemove = null;
            for (AppLockerBean app : unlockedApps) {
                if (!lockedApps.contains(app)) {
                    if (toRemove == null) {
                        toRemove = new ArrayList<>();
                    }
                    toRemove.add(app);
                } else {
                    int index = lockedApps.indexOf(app);
                    if (index != -1) {
                        //解锁Item使用最新的锁定时机设置
                        app.setLockerOpportunity(lockedApps.get(index).getLockerOpportunity());
                    }
                }
            }

            if (toRemove != null && toRemove.size() > 0) {
                unlockedApps.removeAll(toRemove);
            }
        }
    }


    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * start AppLockMonitor monitoring
     */
    public void startMonitoring() {
        // 启动定时服务查询当前前台Activity
        if (!monitoring) {
            // Only one timer is ever started; a repeated call just reloads lockedApps.
            monitorTask = new AppLockMonitor();
            timer = new Timer();
            // 延迟500毫秒后每隔200毫秒查询一次当前前台activity
            timer.schedule(monitorTask, 500, 200);
            monitoring = true;
        }
        lockedApps = AppLockerDao.getInstance().getAllAppLockerBean();
    }

    public void stopMonitoring() {
        // 停止监听定时服务
        if (monitoring) {
            // cancel stops further runs, and purge removes the cancelled task from the timer's
            // queue.
            timer.cancel();
            timer.purge();
            timer = null;
            monitoring = false;
            synchronized (lock) {
                if (unlockedApps != null) {
                    unlockedApps.clear();
                }
                if (lockedApps != null) {
                    // Replaced with an empty list rather than null, so the poll finds nothing to
                    // lock while the null checks elsewhere still pass.
                    lockedApps = new ArrayList<>();
                }
            }
        }
    }

    public AppLockerBean getCurrentLockedApp() {
        return currentLockedApp;
    }

    /**
     * The count is raised first so that both checks see the new value.
     */
    public void onInputError() {
        inputErrorCount++;
        maybeShowCameraCover();
        checkInputErrors();
    }

    /**
     * Shows the intruder camera only when a locked app is current, the camera option is on and
     * errors have reached the configured count.
     */
    public void maybeShowCameraCover() {
        // camera monitor
        if (currentLockedApp != null && LockerConfig.getApplockerCameraStatus()
                && inputErrorCount >= LockerConfig.getAppLockerInputErrorCount()) {
            CoverCameraPlugin.getInstance(context).showWithAppName(currentLockedApp.getPgkName());
        }
    }

    public void resetCameraCover() {
        CoverCameraPlugin.getInstance(context).showIntruderPicture();
    }

    public void checkInputErrors() {
        // With lock stop on, the third wrong entry starts a lockout; with it off, the fifth does.
        // The setting is read again on each call.
        if (LockerConfig.getLockStop() && inputErrorCount > 2) {
            startStopLockout();
        } else if (!LockerConfig.getLockStop() && inputErrorCount > 4) {
            startStopLockout();
        }
    }

    private void startStopLockout() {
        long delay;
        String msg;
        stopCount++;
        if (stopCount > 1) {
            // The first lockout lasts 30 seconds; after that the delay is (stopCount - 1) × 3
            // minutes. For example, the second lasts 180000 ms (3 minutes) and the third 6
            // minutes.
            delay = (stopCount - 1) * 3 * 60 * 1000;
            msg = UIUtils.getStringRes(R.string.lock_stop_text);
        } else {
            delay = 30 * 1000;
            msg = UIUtils.getStringRes(R.string.lock_stop_one_time);
        }

        // With no listener, no lockout is reported and the error count is not reset here, though
        // the delayed task is still posted.
        if (this.stopListener != null) {
            AnalyticsManager.getInstance().logEventWithParam("AL_AppLocker", "AppLock", "Disable");
            this.stopListener.onStopStarted(msg);
            resetCounters(false);
        }
        // After the delay, the listener is told the lockout ended and the error count is cleared
        // again, while stopCount is kept.
        PGApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopListener != null) {
                    stopListener.onStopFinished();
                    resetCounters(false);
                }
            }
        }, delay);
    }

    public void setStopListener(IStopListener listener) {
        this.stopListener = listener;
    }

    class CusHandle extends Handler {
        public CusHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // These are the two codes the poll task sends: 1 shows the widget and 2 runs
            // openFingerprintFallback.
            switch (msg.what) {
                case 1:
                    AppLockerManager.getInstance().updateWidget();
                    break;
                case 2:
                    AppLockerManager.getInstance().openFingerprintFallback();
                    break;
                default:
                    break;
            }
        }
    }


    class AppLockMonitor extends TimerTask {
        private String cameraPackage;

        public AppLockMonitor() {
            // Looked up once, when the task is created, so a different camera app is picked up
            // only after monitoring restarts.
            cameraPackage = CameraControl.getCameraPackage(context);
        }

        @Override
        public void run() {
            // While paused, each tick is skipped but the timer keeps running.
            if (paused) {
                return;
            }

            boolean shouldLockCurrentApp = shouldLockTopApp();
            if (shouldLockCurrentApp) {
                // Messages are sent only when the lock state differs from the widget's visibility,
                // not on every 200 ms tick.
                if (!AppLockerManager.getInstance().isWidgetVisible()) {
                    handler.sendEmptyMessage(1);
                }
            } else if (AppLockerManager.getInstance().isWidgetVisible()) {
                handler.sendEmptyMessage(2);
            }
        }

        /**
         * 判断栈顶应用是否需要锁定 若需要锁定则同时获取 栈顶应用当前锁定状况
         *
         * @return true 需要锁定
         */
        private boolean shouldLockTopApp() {
            ComponentName component = TopAppQuery.queryTopComponent(context);
            if (component == null) {
                return false;
            }
            String topPackage = component.getPackageName();
            if (TextUtils.isEmpty(topPackage)) {
                return false;
            }

            // already in activity, ignore
            if (TextUtils.equals("com.torronia.screenlocker.cover.DismissActivity",
                    component.getClassName())) {
                return false;
            }

            // This app's own package never overwrites currentPackage, so unlockCurrentPackage
            // targets the app behind the lock screen.
            if (!TextUtils.equals(topPackage, "com.torronia.screenlocker")) {
                currentPackage = topPackage;
            }

            // In camera mode, the camera app is guarded by a fresh bean with a fixed package key,
            // built on each tick. Matching it in unlockedApps depends on AppLockerBean equality.
            if (cameraMode && TextUtils.equals(topPackage, cameraPackage)) {
                if (!LockerConfig.getScreenLockerCameraOpenStatus() || !LockerConfig.getAppLockerScreenOpenStatus()) {
                    return false;
                }
                AppLockerBean tmp = new AppLockerBean();
                tmp.setPgkName("applocker_screen_camera");
                tmp.setName(context.getString(R.string.app_locker_camera));
                tmp.setSortLetters("A");
                if (!unlockedApps.contains(tmp)) {
                    currentLockedApp = tmp;
                    return true;
                }
                return false;
            }

            // Also reached before startMonitoring has loaded the list.
            if (lockedApps == null) {
                return false;
            }

            boolean lockThisApp = false;
            for (AppLockerBean app : lockedApps) {
                if (TextUtils.equals(topPackage, app.getPgkName())) {
                    // reset leave time
                    app.setLastLockedTime(0L);
                    // An unlocked app on top stays open; a still-locked one becomes
                    // currentLockedApp.
                    if (!unlockedApps.contains(app)) {
                        currentLockedApp = app;
                        lockThisApp = true;
                    }
                    continue;
                }
                // 离开
                if (app.getLockerOpportunity() == 1) {
                    // With opportunity 1, an unlocked app relocks after being left for the delay:
                    // the first tick away stamps the time and later ticks compare against it. For
                    // example, with a 5-second delay and the app left at t=0, the first tick after
                    // 5 s removes it from unlockedApps.
                    synchronized (lock) {
                        if (unlockedApps.contains(app)) {
                            // 上一次记录为零时，再次检测过期之前不归零
                            if (app.getLastLockedTime() == 0L) {
                                app.setLastLockedTime(System.currentTimeMillis());
                            }

                            long after = System.currentTimeMillis();
                            // The configured delay is multiplied by 1000 so it can be compared in
                            // milliseconds.
                            if ((after - app.getLastLockedTime()) > (LockerConfig.getApplockerDelayLock() * 1000)) {
                                app.setLastLockedTime(0L);
                                unlockedApps.remove(app);
                            }
                        }
                    }
                }
            }
            // With nothing locked on top, currentLockedApp is cleared, so maybeShowCameraCover
            // then does nothing.
            if (!lockThisApp) {
                currentLockedApp = null;
            }
            return lockThisApp;
        }
    }

    /**
     * onStopStarted receives the lockout message; onStopFinished is called once the delay has
     * passed.
     */
    public interface IStopListener {
        void onStopStarted(String msg);

        void onStopFinished();
    }
}
