/*
 * Counts wrong unlock attempts. Past a limit, it starts a timed lock stop whose length grows with
 * each stop since the last correct key. CoverPresenter sets attemptCount and lockStopTimes and
 * reads lockStopActive through this shared singleton. While a stop runs, a Timer checks every 30
 * seconds whether its end time has passed. At the end it clears the count and the active flag,
 * then posts onLockStopFinished to PGApp's handler.
 */
package com.torronia.screenlocker.lockcontrol;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LockStopController {
    private static LockStopController instance;
    /**
     * Reset to 0 by a correct key and at the end of each lock stop.
     */
    private int attemptCount = 0;
    /**
     * Reset only by a correct key, so it keeps growing over successive stops and sets their length
     * and message.
     */
    private int lockStopTimes = 0;
    private boolean lockStopActive = false;
    private Timer timer;
    private LockStopListener listener;

    private LockStopController() {
    }

    /**
     * Double-checked creation under the class lock, made on first use.
     */
    public static LockStopController getInstance() {
        if (instance == null) {
            synchronized (LockStopController.class) {
                if (instance == null) {
                    instance = new LockStopController();
                }
            }
        }
        return instance;
    }


    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public boolean isLockStopActive() {
        return lockStopActive;
    }

    public void setLockStopActive(boolean lockStopActive) {
        this.lockStopActive = lockStopActive;
    }

    public int getLockStopTimes() {
        return lockStopTimes;
    }

    public void setLockStopTimes(int lockStopTimes) {
        this.lockStopTimes = lockStopTimes;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * With the lock-stop setting on, a count of 3 or more starts a stop; with it off, a count of 5
     * or more. lockStopActive is not checked here, so each qualifying call starts a new stop.
     */
    public void checkLockStop(final Context context) {
        if (LockerConfig.getLockStop() && getAttemptCount() > 2) {
            startLockStop(context);
        } else if (!LockerConfig.getLockStop() && getAttemptCount() > 4) {
            startLockStop(context);
        }
    }

    private void startLockStop(final Context context) {
        setLockStopTimes(getLockStopTimes() + 1);
        setLockStopActive(true);
        if (listener != null) {
            listener.onLockStopStarted(getLockStopMessage(context));
        }
        // An existing Timer is reused, so a stop started while another runs adds a second task to
        // it.
        if (timer == null) {
            timer = new Timer();
        }
        // The end time is fixed now. Example: the first stop ends 30 seconds from here.
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, getLockStopDuration());
        // The first check runs at once and finds the end not yet reached. The stop ends on the
        // first 30-second check after the end time, so it can last up to about 30 seconds longer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long timeInMillis = calendar.getTimeInMillis();
                if (System.currentTimeMillis() > timeInMillis) {
                    cancelTimer();
                    setAttemptCount(0);
                    setLockStopActive(false);
                    // The listener is posted to PGApp's handler instead of being run on the Timer
                    // thread, because CoverPresenter's listener changes views.
                    PGApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLockStopFinished(getLockStopMessage(context));
                            }
                        }
                    });
                }
            }
        }, 0, 30 * 1000);
    }


    public void setListener(LockStopListener listener) {
        this.listener = listener;
    }

    public interface LockStopListener {
        void onLockStopStarted(String message);

        void onLockStopFinished(String message);
    }

    /**
     * Example: 0 stops give 0 s, the 1st gives 30 s, the 2nd (2-1)*180+30 = 210 s, and the 3rd 390
     * s.
     */
    private int getLockStopDuration() {
        int duration = 0;
        int times = getLockStopTimes();
        if (times == 1) {
            duration = 30;
        } else if (times > 1) {
            duration = (times - 1) * 3 * 60 + 30;
        }
        return duration;
    }

    @NonNull
    private String getLockStopMessage(Context context) {
        String message = context.getString(R.string.lock_stop_one_time);
        if (getLockStopTimes() != 1) {
            message = context.getString(R.string.lock_stop_text);
        }
        return message;
    }
}
