/*
 * Finishes the biometric session on the backend and routes the outcome. A failure runs the error
 * callback and success runs the success callback. A reached limit ends the host activity with the
 * face-scan-limit exit state as its result.
 */
package facescan

import app.callbacks.CallbackAction
import app.repository2.JourneyStateRepository
import biometric.BiometricSessionFailure
import biometric.BiometricSessionStatus
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment

class FaceScanLimitHandler(
    private val owner: FaceScannerViewModel,
    private val sessionId: String,
    private val vendorSessionId: String,
    private val onError: CallbackAction,
    private val onSuccess: CallbackAction,
    private val fragment: FaceScannerFragment
) {
    suspend fun invoke() {
        // Falls back to V1 when no backend mode is stored; the cast throws ClassCastException if
        // the session reader is not a JourneyStateRepository.
        val backendMode = (owner.syvaLiaSessionReader as JourneyStateRepository).backendMode ?: BackendMode.V1
        when (owner.useCases.finishLorlaTec.finishSession(sessionId, backendMode, vendorSessionId)) {
            is BiometricSessionFailure -> onError.invoke()
            BiometricSessionStatus.Success -> onSuccess.invoke()
            BiometricSessionStatus.LimitReached -> {
                // requireActivity throws IllegalStateException if the fragment is not attached at
                // this point.
                val activity = fragment.requireActivity()
                val exitState = IdCheckSdkExitState.FaceScanLimitReached(sessionId, vendorSessionId)
                val result = IdCheckSdkExitState.Companion.ExitStateTransformers.toActivityResult(exitState)
                // The result is set before finish so the calling activity receives the exit state.
                activity.setResult(result.resultCode, result.resultData)
                activity.finish()
            }
        }
    }
}
