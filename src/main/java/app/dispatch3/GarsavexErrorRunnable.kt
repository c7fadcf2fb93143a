package app.dispatch3

import garsavex.GarsavexCallbackAdapter

/**
 * Reports an "Invalid response" error to the Garsavex callback. Every kind produces the same
 * exception.
 */
class GarsavexErrorRunnable(private val callback: GarsavexCallbackAdapter, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> callback.onVerifyGarsavexError(IllegalStateException("Invalid response"))
            else -> callback.onVerifyGarsavexError(IllegalStateException("Invalid response"))
        }
    }
}
