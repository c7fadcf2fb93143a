/*
 * Runs a timed, gated delivery session. subscribe builds a gate, stores the callback and session
 * state, publishes the duration, and starts two coroutines, one of which polls at a fixed interval
 * and passes the state's built result to the callback. Status updates and result building both
 * hold the mutex, so they never interleave. clearListeners cancels both coroutines, stops the
 * engine and makes one last delivery, and coroutine failures are logged and forwarded to the error
 * flow.
 */
package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.session2.SessionProvider
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.defaults.CacheEntry
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.state.FrameListener
import com.jallelor.sdk.core.state.NativeEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionController(
    var engine: NativeEvent,
    private val durationFlow: MutableStateFlow<Long>,
    private val errorFlow: MutableSharedFlow<Throwable>,
    internal val eventFlow: SharedFlow<CacheEntry>,
    job: Job,
    private val factory: SessionProvider = SessionFactory(),
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : ManagedScope(job, dispatcher), FrameListener {
    /**
     * Held around every status update and result build on state.
     */
    internal val lock = Mutex()
    private var config: CountGate? = null
    private var onEvent: ((CacheModels.MotionData) -> Unit)? = null
    internal var state: CacheModels? = null
    private var timerJob: Job? = null
    private var collectJob: Job? = null

    /**
     * A repeat call replaces the gate, callback and state, and cancels the earlier coroutines
     * before launching new ones.
     */
    private fun initialize(scanConfig: ScanConfig, function: (CacheModels.MotionData) -> Unit) {
        config = CountGate(scanConfig.gateCount())
        onEvent = function
        state = factory.provide(scanConfig)
        // The configured duration is in seconds; the flow carries milliseconds
        durationFlow.tryEmit(scanConfig.durationSeconds() * 1000L)
        timerJob?.cancel()
        collectJob?.cancel()
        timerJob = launch { this@SessionController.collectFlow() }
        collectJob = launch { pollConfig(scanConfig, this@SessionController) }
    }

    private fun handleEvent(event: CacheModels.FlashingStatus) {
        // Runs asynchronously, so the update may land after this method returns.
        launch { lock.withLock { state?.onStatus(event) } }
    }

    private suspend fun runSuspend(): Unit? =
        lock.withLock { state?.let { notifyCallback(it.buildResult()) } }

    private fun notifyCallback(event: CacheModels.MotionData) {
        val current = this.config ?: return
        // Handles are delivered only while the gate is not exhausted. The count is raised after the
        // callback returns, so a callback that throws leaves the count unchanged.
        if (!current.isExhausted) {
            onEvent?.invoke(event)
            current.increment()
        }
    }

    /**
     * Hands on the current handle every [ScanConfig.dispatch] milliseconds until [scope] is cancelled; each pass waits first.
     */
    private suspend fun pollConfig(scanConfig: ScanConfig, scope: CoroutineScope) {
        // This checks the controller's scope, not the loop's own job. Cancelling collectJob ends
        // the loop because delay throws.
        while (scope.isActive) {
            // With a dispatch of 500, the first handle goes out 500 ms after subscribing.
            delay(scanConfig.dispatch().toLong())
            runSuspend()
        }
    }

    private fun stopEngine() {
        engine.stop()
    }

    override fun clearListeners() {
        cancelJobs()
    }

    override fun subscribe(
        scanConfig: ScanConfig,
        function: (CacheModels.MotionData) -> Unit
    ) {
        initialize(scanConfig, function)
    }

    override fun unsubscribe(event: CacheModels.FlashingStatus) {
        handleEvent(event)
    }

    override fun doStop() {
        stopEngine()
    }

    override fun handleCoroutineException(e: Throwable) {
        reportError(e)
    }

    private fun reportError(e: Throwable) {
        LogHelper.warn(
            ClassNameHelper.simpleNameOf(this),
            "Unhandled coroutine exception $e"
        )
        // tryEmit does not suspend, so it can be called from this non-suspending handler.
        errorFlow.tryEmit(e)
    }

    private fun cancelJobs() {
        timerJob?.cancel()
        collectJob?.cancel()
        engine.stop()
        // Launched after the cancels, so this final delivery still runs and sees the latest state.
        launch { runSuspend() }
    }
}
