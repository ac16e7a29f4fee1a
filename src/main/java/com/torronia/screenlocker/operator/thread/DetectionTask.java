/*
 * Reschedules itself on a Handler again and again until the stop flag, an exhausted check budget
 * or the task reporting finished ends the chain.
 */
package com.torronia.screenlocker.operator.thread;

import android.os.Handler;

public class DetectionTask {
    private boolean stopped = false;
    private Handler handler = null;
    private int intervalMs = 1000;
    private int maxChecks = 30 * 2;
    private ITask task = null;

    public DetectionTask(ITask task) {
        // Defaults to 150 checks 400 ms apart, about 60 seconds at most; the field initializers
        // are always overwritten by the constructor.
        this(task, 400, 150);
    }

    public DetectionTask(ITask task, int intervalMs, int maxChecks) {
        // The no-argument Handler binds to the constructing thread's Looper, so this must be
        // created on a thread that has one.
        handler = new Handler();
        this.task = task;
        this.intervalMs = intervalMs;
        this.maxChecks = maxChecks;
    }

    public void scheduleCheck() {
        if (stopped || maxChecks <= 0 || task == null || task.isFinished()) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maxChecks--;
                scheduleCheck();
            }
        }, intervalMs);
    }

    public void stop() {
        stopped = true;
    }

    public interface ITask {
        boolean isFinished();
    }
}
