package app.concurrency;

import app.checks.Preconditions;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * ThreadFactoryWrapper uses mode 1 to give each new thread its own task deque. Mode 0 needs that
 * deque, and checkNotNull fails on any other thread.
 */
public final class SerialRunnable implements Runnable {
    public final int mode;
    public final Runnable task;

    public SerialRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.task = runnable;
    }

    // Mode 0 queues the task on the thread's deque and drains it when no other task is running;
    // any other mode installs a fresh deque for the current thread and runs the task.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Deque<Runnable> deque = (Deque<Runnable>) ThreadLocalTaskQueue.queue.get();
                Preconditions.checkNotNull(deque);
                Runnable runnable = this.task;
                deque.add(runnable);
                // A size of 1 means no task on this thread is running, so this call drains the
                // deque. A larger size means an outer run() is already draining and will reach
                // this task, so nested tasks run after the current one instead of recursively.
                if (deque.size() <= 1) {
                    while (true) {
                        runnable.run();
                        // The task is removed only after it runs, so while it executes it stays at
                        // the head and holds the size above 1.
                        deque.removeFirst();
                        runnable = deque.peekFirst();
                        if (runnable == null) {
                            break;
                        }
                    }
                }
                break;
            default:
                ThreadLocalTaskQueue.queue.set(new ArrayDeque());
                this.task.run();
                break;
        }
    }
}
