/*
 * Reports a verify-token failure to the callback when run, choosing the exception by mode: 0 and 1
 * both give an invalid-response IllegalStateException, and any other value gives a polling-timeout
 * CameraControlException.
 */
package app.dispatch3

import app.capture.mrz.CameraControlException
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback

class VerifyTokenErrorRunnable(val callback: ValidateJalleLorVerifyTokenCallback,
                               val mode: Int) : Runnable {

    override fun run() {
        when(mode) {
            0 -> {
                callback.onValidateJalleLorVerifyTokenError(IllegalStateException("Invalid response"))
            }
            1 -> {
                callback.onValidateJalleLorVerifyTokenError(IllegalStateException("Invalid response"))
            }
            else -> {
                callback.onValidateJalleLorVerifyTokenError(
                    CameraControlException("No result while polling validate verify token")
                )
            }
        }
    }
}
