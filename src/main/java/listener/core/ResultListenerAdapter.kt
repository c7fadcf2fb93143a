package listener.core

import capture.CaptureResult
import capture.ResultConsumer
import app.pool.ResultCallback

/**
 * Forwards a result either to a listener that is set later (kind 0) or to a consumer,
 * which receives a failed `CaptureResult` in place of a null result (kind 1).
 */
internal class ResultListenerAdapter : ResultCallback {
    private val kind: Int

    /** The listener or the consumer that results are forwarded to. */
    var target: Any? = null

    constructor() {
        kind = 0
    }

    constructor(consumer: ResultConsumer) {
        kind = 1
        // The consumer is fixed at construction, so kind 1 never forwards to a null target.
        target = consumer
    }

    override fun onResult(value: Any?) {
        when (kind) {
            0 -> {
                // For kind 0, a result that arrives before target is set throws instead of being
                // dropped.
                val listener = target as ResultCallback?
                    ?: throw NullPointerException("Listener is not set.")
                listener.onResult(value)
            }
            else -> {
                // A null result becomes CaptureResult(-3), so the consumer never receives null.
                val result = value as CaptureResult?
                (target as ResultConsumer).accept(result ?: CaptureResult(-3))
            }
        }
    }
}
