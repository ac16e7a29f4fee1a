/*
 * Counts wrong unlock inputs and, once they pass a limit, blocks input for a period that grows
 * with each lock. The password listener raises the error count and then calls lockIfNeeded.
 * startLock raises the lock level, marks the state locked, tells the listener, and starts a timer
 * that checks every 30 seconds whether the lock time has passed. When it has, the timer clears the
 * count and the locked flag and posts onUnlocked to the main handler. The lock level returns to
 * zero only through setLockLevel, so repeated locks last longer.
 */
package com.torronia.screenlocker.operator.cover;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceLockedManager {
    private static DeviceLockedManager instance;

    //输错密码次数
    private int inputErrorCount = 0;
    //锁屏等级
    private int lockLevel = 0;
    private boolean isLocked = false;

    private Timer lockTimer;

    private IDeviceLockedListener listener;

    private DeviceLockedManager() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static DeviceLockedManager getInstance() {
        if (instance == null) {
            synchronized (DeviceLockedManager.class) {
                if (instance == null) {
                    instance = new DeviceLockedManager();
                }
            }
        }
        return instance;
    }


    public int getInputErrorCount() {
        return inputErrorCount;
    }

    public void setInputErrorCount(int inputErrorCount) {
        this.inputErrorCount = inputErrorCount;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public int getLockLevel() {
        return lockLevel;
    }

    public void setLockLevel(int lockLevel) {
        this.lockLevel = lockLevel;
    }

    /**
     * Drops the timer after cancelling it so the next startLock creates a new one, since a
     * cancelled Timer rejects new tasks.
     */
    private void cancelLockTimer() {
        if (lockTimer != null) {
            lockTimer.cancel();
            lockTimer = null;
        }
    }

    /**
     * The count is raised before this call, so with the lock-stop setting on the third error
     * (count 3) locks, otherwise the fifth (count 5); below the limit nothing happens.
     */
    public void lockIfNeeded(final Context context) {
        if (LockerConfig.getLockStop()) {
            //输错超过3次 暂停输入
            if (getInputErrorCount() > 2) {
                startLock(context);
            }
        } else {
            //输错超过5次 暂停输入
            if (getInputErrorCount() > 4) {
                startLock(context);
            }
        }
    }

    /**
     * The deadline is taken after raising the level, so the first lock lasts 30 seconds. The task
     * runs at once and then every 30 seconds, so unlocking happens on the first tick past the
     * deadline, which can be up to one period late. onLocked runs on the caller's thread,
     * onUnlocked on the main thread.
     */
    private void startLock(final Context context) {
        lockLevel += 1;
        isLocked = true;
        if (listener != null) {
            listener.onLocked(getLockMessage(context));
        }

        if (lockTimer == null) {
            lockTimer = new Timer();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, getLockDurationSeconds());

        lockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                    cancelLockTimer();
                    setInputErrorCount(0);
                    setLocked(false);
                    PGApp.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUnlocked(getLockMessage(context));
                            }
                        }
                    });
                }
            }
        }, 0, 30 * 1000);
    }

    public void setListener(IDeviceLockedListener listener) {
        this.listener = listener;
    }

    /**
     * 获取锁定时间(秒)
     *
     * @return 锁定秒数
     */
    private int getLockDurationSeconds() {
        // Level 1 gives 30 s and each further level adds 180 s, e.g. level 3 gives 30 + 2 × 180 =
        // 390 s; level 0 or below gives 0.
        int level = getLockLevel();
        if (level == 1) {
            return 30;
        } else if (level > 1) {
            return 30 + (level - 1) * 180;
        }
        return 0;
    }

    @NonNull
    private String getLockMessage(Context context) {
        //临时停止输入
        String stopText = context.getString(R.string.lock_stop_one_time);
        // Only level 1 uses the one-time text; every other level, including 0, uses the general
        // pause text.
        if (lockLevel != 1) {
            //暂停输入
            stopText = context.getString(R.string.lock_stop_text);
        }
        return stopText;
    }

    public interface IDeviceLockedListener {
        void onLocked(String message);

        void onUnlocked(String message);
    }
}
