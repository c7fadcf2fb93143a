/*
 * Creates threads through the wrapped factory, wrapping each runnable in a mode-1 SerialRunnable.
 * Each thread thus sets up a fresh ThreadLocalTaskQueue deque before running its task.
 */
package app.concurrency;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryWrapper implements ThreadFactory {
    public final ThreadFactory delegate;

    public ThreadFactoryWrapper(ThreadFactory threadFactory) {
        this.delegate = threadFactory;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return this.delegate.newThread(new SerialRunnable(runnable, 1));
    }
}
