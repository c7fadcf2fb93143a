/*
 * Debounces callbacks: each posted action replaces the pending one and runs delayMillis later.
 * scheduleTimer and cancelTimer swap a fresh Timer under lock; TimeoutTask fires on that Timer's
 * thread and only forwards the callback to executor, so the callback itself runs on the executor's
 * thread. stop cancels whatever is still pending.
 */
package com.jallelor.sdk.core.timing

import com.jallelor.sdk.core.animation3.TaskScheduler
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService

internal class TimeoutTimer2(
    private val delayMillis: Long,
    private val timerFactory: TimerProvider = DefaultTimerFactory(),
    executorProvider: ExecutorProvider = DefaultExecutorProvider()
) : Worker {

    private var timer: Timer? = null
    /**
     * Guards timer; cancelTimer re-enters it when called from scheduleTimer, which Java monitors
     * allow.
     */
    private val lock = Object()
    /**
     * Created once per instance; stop does not shut it down.
     */
    private val executor: ExecutorService = executorProvider.getExecutor()

    private fun scheduleTimer(callback: () -> Unit) {
        synchronized(lock) {
            // Any pending timeout is cancelled before a new one is scheduled
            cancelTimer()
            // A cancelled java.util.Timer rejects new tasks, so each schedule needs a fresh one.
            val newTimer = timerFactory.getTimer()
            timer = newTimer
            newTimer.schedule(TimeoutTask(this, callback), delayMillis)
        }
    }

    private fun cancelTimer() {
        synchronized(lock) {
            timer?.let {
                it.cancel()
                timer = null
            }
        }
    }

    /**
     * Each call replaces any pending timeout, so only the latest callback fires, delayMillis after
     * the last call. With no delay (0) nothing is scheduled.
     */
    override fun postAction(callback: () -> Unit) {
        if (delayMillis > 0) scheduleTimer(callback)
    }

    override fun stop() {
        cancelTimer()
    }

    class DefaultTimerFactory : TimerProvider {
        override fun getTimer(): Timer {
            return Timer()
        }
    }

    class DefaultExecutorProvider : ExecutorProvider {
        override fun getExecutor(): ExecutorService {
            val executorName: String = "TimeoutProcessor"
            return TaskScheduler.newSingleThreadExecutor(
                executorName,
                TaskScheduler.ThreadPriority.MEDIUM,
                TaskScheduler.ScheduleMode.RUN_TASK_ONLY_IF_IDLE
            )
        }
    }

    class TimeoutTask(
        private val owner: TimeoutTimer2,
        private val callback: () -> Unit
    ) : TimerTask() {
        override fun run() {
            // Once handed to the executor, the callback still runs even if stop is called
            // afterwards.
            owner.executor.execute(TimeoutRunnable(callback))
        }

        private class TimeoutRunnable(private val callback: () -> Unit) : Runnable {
            override fun run() {
                callback.invoke()
            }
        }
    }
}
