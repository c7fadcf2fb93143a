/*
 * Wraps an ErrorHandler. A SocketTimeoutException marks the session's document info call as timed
 * out before the error is passed on unchanged. Any other error passes straight through. Both kind
 * branches behave the same.
 */
package app.dispatch3

import nl.galtatia.mrtd.util.ErrorHandler
import java.net.SocketTimeoutException

class TimeoutErrorHandler(private val owner: SessionService, private val readIdSession: ClientServerSession, private val errorHandler: ErrorHandler, private val kind: Int) : ErrorHandler {
    override fun onError(t: Throwable) {
        when (kind) {
            0 -> {
                if (t is SocketTimeoutException) {
                    owner.getOrCreateDocumentInfoCall(readIdSession).isTimeout = true
                }
                errorHandler.onError(t)
            }
            else -> {
                if (t is SocketTimeoutException) {
                    owner.getOrCreateDocumentInfoCall(readIdSession).isTimeout = true
                }
                errorHandler.onError(t)
            }
        }
    }
}
