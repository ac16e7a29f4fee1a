/*
 * Keeps one lazily built pair of thread pools whose threads come from a shared factory. execute
 * submits work only to the bounded pool and rebuilds that pool if it was shut down; the unbounded
 * pool is reached only through its public field.
 */
package com.torronia.screenlocker.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
	private static ThreadPoolManager	instance			= null;

	/**
	 * The counter is shared by both pools, so thread names run task #1, task #2 and onward across
	 * them.
	 */
	private ThreadFactory				threadFactory		= new ThreadFactory() {
																private final AtomicInteger	threadCount	= new AtomicInteger(1);

																public Thread newThread(
																		Runnable r) {
																	return new Thread(
																			r,
																			"task #"
																					+ threadCount
																							.getAndIncrement());
																}

															};

	public ThreadPoolExecutor			boundedExecutor		= null;
	private BlockingQueue<Runnable>		boundedQueue		= null;

	public ThreadPoolExecutor			unboundedExecutor	= null;
	private BlockingQueue<Runnable>		unboundedQueue		= null;

	public ThreadPoolManager() {
		boundedQueue = new LinkedBlockingQueue<Runnable>(4);
		// With a 4-slot queue, the first 4 tasks start core threads, the next 4 wait, and later
		// ones add threads up to 64; with 64 busy and 4 queued, the default policy rejects the
		// next task.
		boundedExecutor = new ThreadPoolExecutor(4, 64, 1, TimeUnit.SECONDS,
				boundedQueue, threadFactory);

		unboundedQueue = new LinkedBlockingQueue<Runnable>();
		// This queue has no limit, so it never fills and the pool never grows past its 4 core
		// threads.
		unboundedExecutor = new ThreadPoolExecutor(4, 64, 1, TimeUnit.SECONDS,
				unboundedQueue, threadFactory);
	}

	public synchronized static ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public synchronized void execute(Runnable command) {
		if (boundedExecutor == null || boundedExecutor.isShutdown()) {
			boundedExecutor = new ThreadPoolExecutor(4, 64, 1,
					TimeUnit.SECONDS, boundedQueue, threadFactory);
		}

		boundedExecutor.execute(command);
	}
}
