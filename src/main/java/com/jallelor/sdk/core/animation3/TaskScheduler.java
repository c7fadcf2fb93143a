/*
 * Builds one-thread executors whose queue and rejection handler decide what happens to a task
 * submitted while the worker is busy. The mode picks that pair, and a thread factory names each
 * worker and sets its priority.
 */
package com.jallelor.sdk.core.animation3;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single named worker threads, with a rule for tasks that arrive while the thread is busy.
 */
public final class TaskScheduler {
    private TaskScheduler() {
    }

    public enum ScheduleMode {
        /** A task that arrives while the thread is busy is dropped. */
        RUN_TASK_ONLY_IF_IDLE,
        /** At most one task waits; a newer one replaces it. */
        QUEUE_MAX_ONE_TASK_REPLACING_IF_BUSY,
        /** Tasks wait in arrival order. */
        QUEUE_TASKS_FIFO
    }

    public enum ThreadPriority {
        MEDIUM(Thread.NORM_PRIORITY);

        final int priority;

        ThreadPriority(int priority) {
            this.priority = priority;
        }
    }

    public static ExecutorService newSingleThreadExecutor(String name, ThreadPriority priority, ScheduleMode mode) {
        BlockingQueue<Runnable> queue;
        RejectedExecutionHandler whenFull;
        switch (ScheduleModeMap.$SwitchMap$com$jallelor$sdk$core$animation3$TaskScheduler$ScheduleMode[mode.ordinal()]) {
            case 1:
                // This queue has no slot, so a submit made while a task is running cannot be
                // handed off, and DiscardPolicy drops it without an exception.
                queue = new SynchronousQueue<>();
                whenFull = new ThreadPoolExecutor.DiscardPolicy();
                break;
            case 2:
                // Once the one slot is full, DiscardOldestPolicy removes the waiting task and
                // retries the new one.
                queue = new ArrayBlockingQueue<>(1);
                whenFull = new ThreadPoolExecutor.DiscardOldestPolicy();
                break;
            default:
                // The queue is unbounded, so AbortPolicy throws RejectedExecutionException only
                // after the executor is shut down.
                queue = new LinkedBlockingQueue<>();
                whenFull = new ThreadPoolExecutor.AbortPolicy();
                break;
        }
        // With core and maximum size both 1, tasks run strictly one at a time; the keep-alive of 0
        // does not apply to a core thread.
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue, runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setPriority(priority.priority);
            return thread;
        }, whenFull);
    }
}
