/*
 * Runs a single timer that reads the top component every 200 ms, after a 500 ms delay, and asks
 * each registered Monitor whether it matches. When one matches while UnlockManager reports the
 * cover visible, START_LOCK is posted. When no monitor matches and the cover is gone after a lock
 * was shown, UNLOCK_SUCCEED is posted. Messages run on the looper of PGApp's handler, so the
 * UnlockManager calls happen there and not on the timer thread. start registers the alarm monitor
 * before starting the timer, and stop cancels the timer and clears every monitor.
 */
package com.torronia.screenlocker.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.monitor2.AlarmMonitor;
import com.torronia.screenlocker.lockcontrol.LockStopController;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.ui.cover.util.CoverComponentUtils;
import com.torronia.screenlocker.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorManager {

	private static MonitorManager instance;

	private MonitorHandler handler;
	private Timer timer;
	private List<Monitor> monitors;

	private boolean started = false;
	private boolean lockShown = false;
	protected Context context = PGApp.getContext();

	private MonitorManager() {
		handler = new MonitorHandler(PGApp.getHandler().getLooper());
		monitors = new ArrayList<Monitor>();
	}

	/**
	 * Creates the manager lazily on the first call, under the class lock.
	 */
	public static MonitorManager getInstance() {
		if (null == instance) {
			synchronized (MonitorManager.class) {
				if (null == instance) {
					instance = new MonitorManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Ignores a monitor that the list already contains, judged by equals, so the alarm monitor
	 * added on every start is held only once.
	 */
	public synchronized void addMonitor(Monitor iMonitor) {
		if (!monitors.contains(iMonitor)) {
			monitors.add(iMonitor);
			LogUtils.logInfo("add monitor " + iMonitor.getMonitorName() + ", iMonitors.size()=" + monitors.size());
		}
	}

	public synchronized void removeMonitor(Monitor iMonitor) {
		monitors.remove(iMonitor);
		LogUtils.logInfo("remove monitor " + iMonitor.getMonitorName() + ", iMonitors.size()=" + monitors.size());
	}

	/**
	 * Returns true at the first monitor whose matchesTarget accepts the component, so list order
	 * decides which monitor is logged. A null component matches nothing.
	 */
	private synchronized boolean checkTarget(ComponentName curComponent) {
		if (null == curComponent) {
			return false;
		}

		Monitor originMonitor;

		boolean needLock = false;
		for (Monitor monitor : monitors) {
			if (monitor.matchesTarget(curComponent)) {
				originMonitor = monitor;
				needLock = true;
				LogUtils.logInfo(originMonitor.getMonitorName() + " target Need Unlock");
				break;
			}
		}
		return needLock;
	}

	/**
	 * A second call while running only logs, so only one timer exists at a time. The first check
	 * runs 500 ms after scheduling, and later checks run every 200 ms.
	 */
	private synchronized void startMonitoring() {
		if (started) {
			LogUtils.logInfo("MonitorManager has been start!");
		} else {
			started = true;
			LogUtils.logInfo("MonitorManager  start!");
			timer = new Timer();
			CheckTask task = new CheckTask();
			timer.schedule(task, 500, 200);
		}
	}

	private class CheckTask extends TimerTask {

		@Override
		public void run() {
			// While a target is on top, START_LOCK is sent again on every tick that the cover is
			// visible, not only once. lockShown then allows exactly one UNLOCK_SUCCEED once the
			// target is gone and the cover is hidden.
			if (shouldMonitor()) {
				if (UnlockManager.getInstance().isCoverVisible()) {
					handler.sendEmptyMessage(MonitorHandler.START_LOCK);
					lockShown = true;
				}
			} else {
				if (lockShown && !UnlockManager.getInstance().isCoverVisible()) {
					handler.sendEmptyMessage(MonitorHandler.UNLOCK_SUCCEED);
					lockShown = false;
				}
			}
		}

		private boolean shouldMonitor() {

			// An active lock stop counts as no target, so it can lead to UNLOCK_SUCCEED if a lock
			// was shown.
			if (LockStopController.getInstance().isLockStopActive()) {
				LogUtils.logInfo("stop status not need monitor");
				return false;
			}

			boolean monitor = false;
			ComponentName currentComponent = CoverComponentUtils.getTopComponentSafe(context);
			monitor = checkTarget(currentComponent);
			return monitor;
		}
	}

	private class MonitorHandler extends Handler {

		public static final int UNLOCK_SUCCEED = 1;
		public static final int START_LOCK = 2;

		MonitorHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// START_LOCK calls unlockFinished and UNLOCK_SUCCEED calls unlockSucceed, both
				// with the byte 3. Keep this mapping in mind when changing either side.
				switch (msg.what) {
				case UNLOCK_SUCCEED:
					UnlockManager.getInstance().unlockSucceed((byte) 3);
					break;

				case START_LOCK:
					UnlockManager.getInstance().unlockFinished((byte) 3);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Adding the monitor before starting means the first tick already sees the alarm monitor.
	 * Repeated calls add nothing new and leave the running timer alone.
	 */
	public synchronized void start() {
		addMonitor(AlarmMonitor.getInstance());
		startMonitoring();
	}

	public synchronized void stop() {
		stopMonitoring();
	}

	/**
	 * Cancelling and then purging drops the scheduled task. started is reset so that a later start
	 * builds a new Timer. The monitor list is emptied, so a monitor added by hand must be added
	 * again after a restart, and lockShown keeps its last value.
	 */
	private synchronized void stopMonitoring() {
		if (!started) {
			LogUtils.logInfo("MonitorManager  had stoped , iMonitors.size()=" + monitors.size());
		} else {
			LogUtils.logInfo("MonitorManager stop.");
			timer.cancel();
			timer.purge();
			timer = null;
			started = false;
			monitors.clear();
		}
	}
}
