package app.passport

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import nl.galtatia.mrtd.util.ErrorHandler

/**
 * Turns an error callback into an exception at the suspension point; errorKind never changes the
 * outcome.
 */
internal class ContinuationErrorHandler(val continuation: Continuation<*>, val errorKind: Int) : ErrorHandler {
    override fun onError(throwable: Throwable) {
        // Every kind of error fails the waiting continuation the same way.
        when (errorKind) {
            0 -> continuation.resumeWithException(throwable)
            else -> continuation.resumeWithException(throwable)
        }
    }
}
