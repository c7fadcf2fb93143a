/*
 * Wraps the background executor in two ExecutorScheduler instances and the blocking executor in
 * one. It also offers a static check that passes the background-thread message to
 * TaskRunner.check.
 */
package app.threading

import app.callbacks.CallbackAction
import app.support.TaskResults
import java.util.concurrent.ExecutorService

public class TaskDispatcher(
    backgroundExecutorService: ExecutorService,
    blockingExecutorService: ExecutorService
) {
    public val backgroundScheduler: ExecutorScheduler = ExecutorScheduler(backgroundExecutorService)
    public val backgroundScheduler2: ExecutorScheduler = ExecutorScheduler(backgroundExecutorService)

    init {
        // Runs between the background and blocking initialisers, following declaration order.
        TaskResults.of(null)
    }

    public val blockingScheduler: ExecutorScheduler = ExecutorScheduler(blockingExecutorService)

    public companion object {
        @JvmStatic
        public fun checkBackgroundThread() {
            TaskRunner.check(CallbackAction(8), ThreadCheckMessage.BACKGROUND)
        }
    }
}
