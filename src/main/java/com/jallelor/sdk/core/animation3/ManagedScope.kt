/*
 * Base for coroutine scopes that run work under their own supervisor job and dispatcher. Uncaught
 * coroutine exceptions go to the subclass handler, and then the scope stops itself. A log entry is
 * written if the job ends without stop().
 */
package com.jallelor.sdk.core.animation3

import com.jallelor.sdk.core.logging.LogHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

internal abstract class ManagedScope(
    job: Job?,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : Stoppable, CoroutineScope {

    /**
     * A supervisor child of the given parent, or a root job when null: one failing coroutine does
     * not cancel its siblings, but cancelling the parent cancels this job.
     */
    val job: Job = SupervisorJob(job)
    private val coroutineExceptionHandler = ScopeExceptionHandler(CoroutineExceptionHandler, this)
    override val coroutineContext: CoroutineContext =
        this.job + dispatcher + CoroutineName(this::class.simpleName!!) + coroutineExceptionHandler

    private var doStopCalled = false

    /**
     * Any uncaught failure ends all of the scope's work.
     */
    fun handleCoroutineException(context: CoroutineContext, e: Throwable) {
        LogHelper.error(this::class.simpleName!!, "Handle coroutine ($context) exception $e", null)
        handleCoroutineException(e)
        stop()
    }

    abstract fun handleCoroutineException(e: Throwable)

    init {
        // Report scopes whose job completes without stop() having been called
        this.job.invokeOnCompletion {
            if (!doStopCalled) {
                LogHelper.error(this::class.simpleName!!, "stop() was not called on ${this::class.simpleName}", null)
            }
        }
    }

    abstract fun doStop()

    /**
     * A repeat call after cancellation does nothing. The flag is set before cancelling so the
     * completion check sees a proper stop.
     */
    final override fun stop() {
        if (job.isCancelled) return
        doStopCalled = true
        doStop()
        job.cancel()
    }

}
