/*
 * Provides an Executor with two behaviours chosen by constructor, using the same generic fields in
 * different roles. Mode 0 wraps an executor and, if submitting a task throws, either cancels a
 * TaskCancelSource or fails a TaskSource's task before rethrowing. Mode 1 queues each runnable,
 * wrapped in a TaskRunnable, in an ArrayDeque guarded by a private lock. It hands the head of the
 * queue to a BackgroundExecutor only when no task is recorded as active.
 */
package app.concurrency;

import app.cancellation.CancellationHolder;
import app.capture.mrz.TaskRunnable;
import app.executors.BackgroundExecutor;
import app.tasks.TaskCancelSource;
import app.tasks.TaskCancelToken;
import app.tasks.TaskSource;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    /**
     * Mode 0: the TaskSource to fail; mode 1: the runnable currently handed out, or null when
     * idle.
     */
    public Object activeTask;
    public final Object delegate;
    public final Object queue;
    public final int mode;
    public final Object fallback;

    /**
     * Mode 0 roles: delegate is the wrapped executor, queue the CancellationHolder, fallback the
     * cancel source.
     */
    public SerialExecutor(Executor executor, CancellationHolder cancellationHolder, TaskCancelSource cancelSource, TaskSource taskSource) {
        this.mode = 0;
        this.delegate = executor;
        this.queue = cancellationHolder;
        this.fallback = cancelSource;
        this.activeTask = taskSource;
    }

    /**
     * Polls the queue head and runs it on the background executor; an empty queue sets activeTask
     * to null, which lets the next execute start work again.
     */
    public void scheduleNext() {
        synchronized (this.delegate) {
            Runnable runnable = (Runnable) ((ArrayDeque) this.queue).poll();
            this.activeTask = runnable;
            if (runnable != null) {
                ((BackgroundExecutor) this.fallback).execute(runnable);
            }
        }
    }

    // Mode 0 forwards to the wrapped executor and reports rejections; other modes run queued tasks one after another.
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                Executor executor = (Executor) this.delegate;
                try {
                    executor.execute(runnable);
                    break;
                } catch (RuntimeException e) {
                    // A requested cancellation turns the rejection into a cancel; otherwise the
                    // task is failed with the same exception.
                    if (((TaskCancelToken) ((CancellationHolder) this.queue).token).isCancelRequested()) {
                        ((TaskCancelSource) this.fallback).cancel();
                    } else {
                        ((TaskSource) this.activeTask).task.fail(e);
                    }
                    // The exception still reaches the caller after the task state is updated.
                    throw e;
                }
            default:
                synchronized (this.delegate) {
                    ((ArrayDeque) this.queue).add(new TaskRunnable(29, this, runnable));
                    // Starts work only when idle; otherwise the runnable waits in the queue behind
                    // the active one.
                    if (((Runnable) this.activeTask) == null) {
                        scheduleNext();
                    }
                }
                break;
        }
    }

    /**
     * Mode 1 roles: delegate is just the lock object, queue the pending deque, fallback the
     * executor that runs tasks.
     */
    public SerialExecutor(BackgroundExecutor backgroundExecutor) {
        this.mode = 1;
        this.delegate = new Object();
        this.queue = new ArrayDeque();
        this.fallback = backgroundExecutor;
    }
}
