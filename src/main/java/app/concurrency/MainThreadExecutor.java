/*
 * Single-instance executor that posts every runnable to the handler held by MainThreadHolder
 * instead of running it inline.
 */
package app.concurrency;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        MainThreadHolder.getInstance().handler.post(runnable);
    }
}
