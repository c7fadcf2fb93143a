/*
 * Lets a caller attach handlers before or after the request completes. While it runs, andThen
 * stores them for done() to use; once finished, andThen delivers at once. The lock on this guards
 * both fields, so only one of the two paths delivers.
 */
package future

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * A request running on the connector's pool. The handlers given to [andThen] get its result or the
 * failure that ended it, on the thread that finished the request (or at once when it is done).
 */
class RequestFuture(callable: Callable<Any?>) : FutureTask<Any?>(callable), Completable {
    private var successHandler: SuccessHandler? = null
    private var errorHandler: ErrorHandler? = null

    override fun andThen(successHandler: SuccessHandler, errorHandler: ErrorHandler) {
        synchronized(this) {
            if (!isDone) {
                this.successHandler = successHandler
                this.errorHandler = errorHandler
                return
            }
        }
        // Runs outside the lock, so a handler never runs while holding this monitor.
        deliver(successHandler, errorHandler)
    }

    override fun cancel() {
        cancel(true)
    }

    override fun done() {
        val success: SuccessHandler
        val error: ErrorHandler
        synchronized(this) {
            // Null means andThen has not stored handlers; since isDone is already true, that call
            // delivers by itself.
            success = successHandler ?: return
            error = errorHandler ?: return
        }
        deliver(success, error)
    }

    private fun deliver(successHandler: SuccessHandler, errorHandler: ErrorHandler) {
        val result = try {
            get()
        } catch (e: ExecutionException) {
            // Unwraps to the callable's own exception when one is present.
            errorHandler.onError(e.cause ?: e)
            return
        } catch (e: CancellationException) {
            errorHandler.onError(e)
            return
        }
        successHandler.onSuccess(result)
    }
}
