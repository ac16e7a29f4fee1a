package com.torronia.screenlocker.threading;

import android.os.Handler;

/**
 * Re-checks a condition every interval on the creating thread's looper until it holds, stop is
 * called or maxAttempts checks have run.
 */
public class PollingTask {

	public interface Condition {

		public boolean isSatisfied();
	}

	private boolean stopped = false;
	private Handler handler = null;
	private int intervalMs = 1000;
	private int maxAttempts = 60;

	private Condition condition = null;

	public PollingTask(Condition condition, int intervalMs, int maxAttempts) {
		// Binds to the calling thread's looper, so the constructor must run on a thread that has
		// one.
		handler = new Handler();

		this.condition = condition;
		this.intervalMs = intervalMs;
		this.maxAttempts = maxAttempts;
	}

	public PollingTask(Condition condition) {
		this(condition, 400, 150);
	}

	public void poll() {
		// Each poll uses up one attempt, so polling ends after maxAttempts checks even if the
		// condition never holds.
		if (stopped || maxAttempts-- <= 0 || condition == null || condition.isSatisfied()) {
			return ;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				poll();
			}

		}, intervalMs);
	}

	public void stop() {
		stopped = true;
	}
}
