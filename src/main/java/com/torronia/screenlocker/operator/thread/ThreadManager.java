/*
 * Holds a singleton pair of thread pools that share one naming ThreadFactory. Only the bounded
 * pool is used through execute; both pools are also public fields.
 */
package com.torronia.screenlocker.operator.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 公共线程管理器
 */
public class ThreadManager {
    // Sets the initial threadpool size to 4
    private static final int CORE_POOL_SIZE = 4;

    // Sets the maximum threadpool size to 64
    private static final int MAXIMUM_POOL_SIZE = 64;

    // Sets the amount of time an idle thread waits before terminating
    private static final int KEEP_ALIVE_TIME = 1;

    private ThreadFactory threadFactory = null;
    private BlockingQueue<Runnable> boundedQueue = null;

    public ThreadPoolExecutor boundedExecutor = null;
    private BlockingQueue<Runnable> unboundedQueue = null;
    public ThreadPoolExecutor unboundedExecutor = null;
    private static ThreadManager instance;

    public ThreadManager() {
        threadFactory = new ThreadFactory() {
            // One counter serves both pools, so names such as "task #1" and "task #2" are unique
            // across them.
            private final AtomicInteger threadCounter = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "task #" + threadCounter.getAndIncrement());
            }
        };
        // With a queue capacity of 4, the pool queues work once its 4 core threads are busy, adds
        // threads up to 64 once the queue is full, and beyond that rejects tasks with
        // RejectedExecutionException.
        boundedQueue = new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE);
        boundedExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, boundedQueue, threadFactory);

        unboundedQueue = new LinkedBlockingQueue<Runnable>();
        // With an unbounded queue the pool never grows past its 4 core threads, since
        // ThreadPoolExecutor adds threads only when the queue refuses a task.
        unboundedExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, unboundedQueue, threadFactory);
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public synchronized void execute(Runnable runnable) {
        // A shut-down pool is replaced by a new one on the same boundedQueue and factory; the
        // synchronized method keeps two callers from both replacing it.
        if (boundedExecutor == null || boundedExecutor.isShutdown()) {
            boundedExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                    TimeUnit.SECONDS, boundedQueue, threadFactory);
        }
        boundedExecutor.execute(runnable);
    }
}
