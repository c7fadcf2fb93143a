/*
 * Wraps a one-thread ThreadPoolExecutor whose only thread may time out; instance holds the shared
 * holder and is null until something assigns it.
 */
package app.executor

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The chip reader's shared executor, created on the first tag with that tag's timeout. One thread
 * runs the tasks in the order they are handed in, so a read's preparation runs before the read;
 * the thread ends after it has been idle for the timeout (milliseconds).
 */
class ExecutorHolder(timeoutMillis: Long) {
    val executorService: ExecutorService =
        ThreadPoolExecutor(1, 1, timeoutMillis, TimeUnit.MILLISECONDS, LinkedBlockingQueue()).apply {
            // allowCoreThreadTimeOut(true) throws IllegalArgumentException unless timeoutMillis is
            // above zero. Because the queue is unbounded, tasks wait in it instead of being
            // rejected while the executor runs.
            allowCoreThreadTimeOut(true)
        }
    val executor: Executor = executorService

    companion object {
        @Volatile
        @JvmStatic
        var instance: ExecutorHolder? = null
    }
}
