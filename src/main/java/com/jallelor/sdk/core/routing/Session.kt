/*
 * Tracks pending requests by numeric id. dispatchMessage takes an id from the shared counter,
 * stores the result callback and sends the encoded command. sendBytes turns incoming bytes into a
 * record for the registry, which calls handleEvent for indexed results. The scheduler is posted a
 * message callback while handlers wait and is stopped once none remain.
 */
package com.jallelor.sdk.core.routing

import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.timing.Codec
import com.jallelor.sdk.core.timing.HandlerRegistry
import com.jallelor.sdk.core.timing.TimeoutTimer2
import com.jallelor.sdk.core.timing.Worker
import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.record.Record
import com.jallelor.sdk.core.record.Result
import com.jallelor.sdk.core.encoding.ByteWrapper
import com.jallelor.sdk.core.encoding.Labeler
import com.jallelor.sdk.core.sync.Channel2
import java.util.HashMap

/**
 * The default scheduler takes the option's seconds as milliseconds, so 30 becomes 30000.
 */
internal class Session(
    options: ClientOptions.Callback,
    val mode: Int,
    private val onMessage: (String?) -> Unit,
    private val transport: ByteWrapper,
    private val serializer: Labeler,
    private val dispatcher: HandlerRegistry,
    private val scheduler: Worker = TimeoutTimer2(options.getTimeoutSecs() * 1000L),
    private val processor: Codec? = null
) {
    private val session: DispatchState = DispatchState()
    /**
     * Keyed by request id. A key is removed when its result arrives or its send fails, and an
     * empty map means the scheduler is stopped.
     */
    private val handlers: MutableMap<Int, (Result.IndexedResult) -> Unit> = HashMap()
    private var label: String? = null

    init {
        // Incoming indexed results are routed to the handler registered for their request id
        dispatcher.handlers += Result.IndexedResult::class to { result: Result ->
            handleEvent(result as Result.IndexedResult)
        }
    }

    private fun setLabel(value: String?) {
        label = value
    }

    fun setClock(value:Long){
        processor?.setTimeout(value)
    }

    fun getElapsed():Long{
        return processor?.getTimeout() ?: 0L
    }
    fun getCount():Int{
      return  session.peekTotal()
    }
    fun getRatio():Double{
        // Total over flags, halved: 10 and 4 give 1.25. A flags value of zero gives Infinity, or
        // NaN when the total is also zero.
        return (session.peekTotal().toDouble() / session.peekFlags())*0.5
    }
    fun getLatency():Double{
        return session.getRatio()
    }

    fun updateRatio(value: Int) {
        // Converts a percent to a fraction, so 25 becomes 0.25.
        session.setRatio(value / 100.0)
    }

    fun sendValue(value: Int) {
        session.setOffset(value)
    }

    private fun registerHandler(key: Int, function: (Result.IndexedResult) -> Unit) {
        handlers[key] = function
        processPending()
    }

    fun processPending() {
        // The label is read when the action runs, not when it is posted.
        scheduler.postAction { onMessage(label) }
    }

    fun checkValue(){
        session.getTotal()
    }

    fun checkState() {
        session.getIndex()
    }

    fun stopScheduler() {
        scheduler.stop()
    }

    fun sendBytes(bytes: ByteArray, onError: (Exception) -> Unit) {
        try {
            val record = transport.wrapBytes(bytes)
            dispatcher.dispatch(record)
        } catch (e: Exception) {
            onError(e)
        }
    }

    fun applychanges(bytes: ByteArray, flag:Boolean, value:String):ByteArray{
      // Without a codec, the input array is returned unchanged.
      return  processor?.transform(bytes, flag, value) ?: bytes
    }

    fun dispatchMessage(
        command: Record,
        sender: Channel2,
        type: ExposureListener?,
        onResult: ((Result.IndexedResult) -> Unit)?,
        onError: (Exception) -> Unit
    ) {
        // Each call takes a new id from the incrementing counter, even when no handler is stored.
        val requestId = session.getCounter().incrementAndGet()
        if (onResult != null) {
            registerHandler(requestId,onResult)
            setLabel(serializer.describe(command))
        }

        try {
            val bytes = transport.extractBytes(command, requestId)
            sender.send(bytes)
            type?.onExposureChanged(bytes.size)
        } catch (e: Exception) {
            // Only a handler this call stored is removed, and the scheduler stops only if that
            // leaves nothing pending.
            if (onResult != null && handlers.remove(requestId) != null && handlers.isEmpty()) {
                stopScheduler()
            }
            onError(e)
        }
    }

    private fun handleEvent(result: Result.IndexedResult) {
        val requestId = result.index
        // An id with no stored handler still updates the scheduler but invokes nothing.
        val handler = handlers.remove(requestId)

        // The timeout only runs while requests are still pending
        if (handlers.isEmpty()) {
            stopScheduler()
        } else {
            processPending()
        }

        handler?.invoke(result)
    }
}
