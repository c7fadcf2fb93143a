package facescan

import app.dispatch2.Holder
import app.dispatch2.getSimpleClassName
import errorcallbacks.ErrorCallback
import failurecallbacks.FailureCallback
import jallelor.JalleLorError

/**
 * The index picks the behaviour. Each branch casts its argument to a different type and throws
 * ClassCastException on a mismatch.
 */
class FaceScannerCallback(private val owner: FaceScannerViewModel, private val index: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (index) {
            0 -> {
                val error = it as Throwable
                owner.handleScanError(error)
                // The reset token is cleared only after validation has been requested, in both
                // branch 0 and branch 1.
                owner.useCases.validateVerifyToken(owner.faceScanResult)
                owner.useCases.resetJallelorToken.token.set(null)
            }
            1 -> {
                val reason = it as JalleLorError
                val errorCallback = ErrorCallback(owner, 28)
                val failureCallback = FailureCallback(4, owner, reason)
                // Index 3 reaches the else branch, which stores the remaining attempts and then
                // moves to offboarding.
                val successCallback = FaceScannerCallback(owner, 3)
                owner.useCases.validateVerifyToken(
                    Holder(errorCallback, failureCallback, successCallback)
                )
                owner.useCases.resetJallelorToken.token.set(null)
            }
            2 -> {
                val attempts = it as Int
                owner.logger.error(getSimpleClassName(owner), "Validate verify token call failed. Attempts remaining: $attempts")
            }
            else -> {
                val attempts = it as Int
                owner.useCases.setFaceScanAttemptsRemaining(attempts)
                owner.navigateTo(ExitState.Offboarding)
            }
        }
    }
}
