/*
 * Builds two thread pools that share one thread factory. Its counter names threads "task #1",
 * "task #2" and so on across both pools. Each pool keeps 4 core threads, may grow to 64, and lets
 * extra threads idle out after 1 second; the pools differ only in their queues.
 */
package com.torronia.screenlocker.ui.loader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private BlockingQueue<Runnable> unboundedQueue = null;
    private BlockingQueue<Runnable> limitedQueue = null;
    public ThreadPoolExecutor unboundedExecutor = null;
    public ThreadPoolExecutor limitedExecutor = null;
    private static ThreadManager instance = null;

    // the factory creates new threads for executor
    private ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "task #" + threadCounter.getAndIncrement());
        }
    };

    public ThreadManager() {
        // With capacity 4, once four core threads are busy, tasks 5 to 8 wait in the queue. Later
        // tasks start extra threads up to 64. Beyond 64 running tasks plus 4 queued, the default
        // policy throws RejectedExecutionException.
        limitedQueue = new LinkedBlockingQueue<Runnable>(4);
        limitedExecutor = new ThreadPoolExecutor(4, 64, 1,
                TimeUnit.SECONDS, limitedQueue, threadFactory);

        // This queue never fills, so the pool never starts more than its 4 core threads, and the
        // maximum of 64 is never reached.
        unboundedQueue = new LinkedBlockingQueue<Runnable>();
        unboundedExecutor = new ThreadPoolExecutor(4, 64, 1,
                TimeUnit.SECONDS, unboundedQueue, threadFactory);

    }
}
