/*
 * One callback type serving several roles chosen by index, each casting its untyped argument: 0
 * takes a thrown scan error, 1 a scan failure reason, 2 a remaining-attempts count to log, and any
 * other index a count to store before offboarding.
 */
package facescan

import app.dispatch2.getSimpleClassName
import jallelor.JalleLorError

class FaceScannerCallback(private val owner: FaceScannerViewModel, private val index: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (index) {
            0 -> {
                // Throws ClassCastException if this index receives anything but a Throwable.
                val error = it as Throwable
                owner.handleScanError(error)
                owner.useCases.validateVerifyToken.validate(owner.faceScanResult)
                // Runs after validation so the token is reset for both error paths.
                owner.useCases.resetJallelorToken()
            }
            1 -> {
                val reason = it as JalleLorError
                val errorCallback = { error: Throwable -> owner.onScanStateError(error) }
                // The check passed: the scan's failure reason is shown in the face-scan error dialog.
                val failureCallback = { _: Int -> owner.navigateTo(FaceScanError(reason)) }
                // Index 3 falls into the else branch, so a successful validation stores the
                // attempts count and navigates to offboarding.
                val successCallback = FaceScannerCallback(owner, 3)
                owner.useCases.validateVerifyToken.validate(
                    Holder(errorCallback, failureCallback, successCallback)
                )
                owner.useCases.resetJallelorToken()
            }
            2 -> {
                val attempts = it as Int
                // Only logs the count; no navigation follows.
                owner.logger.error(owner.getSimpleClassName(), "Validate verify token call failed. Attempts remaining: $attempts")
            }
            else -> {
                val attempts = it as Int
                owner.useCases.setFaceScanAttemptsRemaining(attempts)
                owner.navigateTo(ExitState.Offboarding)
            }
        }
    }
}
