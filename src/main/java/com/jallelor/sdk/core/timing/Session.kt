/*
 * Runs an action after a fixed delay through a Worker from a pluggable factory; start stops any
 * earlier worker first, and cancel stops and forgets it.
 */
package com.jallelor.sdk.core.timing

class Session(
    private val delayMillis: Long,
    timerFactory: WorkerFactory = DefaultTimerFactory(),
    private val action: () -> Unit
) {
    private var timer: Worker? = null
    private val timerFactory: WorkerFactory = timerFactory
    fun start() {
        timer?.stop()
        // A null worker from the factory is stored too, so isActive reads false and nothing runs.
        val worker = timerFactory.createWorker(delayMillis)
        timer = worker
        worker?.postAction { action() }
    }
    fun cancel() {
        timer?.stop()
        timer = null
    }
    val isActive: Boolean get() = timer != null

    // Creates a TimeoutTimer2 for the given delay when no factory is supplied.
    class DefaultTimerFactory : WorkerFactory {
        override fun createWorker(delayMillis: Long): Worker = TimeoutTimer2(delayMillis)
    }
}
