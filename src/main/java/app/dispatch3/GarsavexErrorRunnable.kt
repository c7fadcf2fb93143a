package app.dispatch3

import nl.galtatia.iddoc.connector.api.orchestration.VerifyGarsavexCallback

/**
 * Reports an "Invalid response" error to the Garsavex callback. Every kind produces the same
 * exception.
 */
class GarsavexErrorRunnable(private val callback: VerifyGarsavexCallback, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> callback.onVerifyGarsavexError(IllegalStateException("Invalid response"))
            else -> callback.onVerifyGarsavexError(IllegalStateException("Invalid response"))
        }
    }
}
