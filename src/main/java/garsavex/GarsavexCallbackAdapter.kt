/*
 * Forwards connector verification callbacks to a GarsavexCallback. Errors pass straight through. A
 * result either signals resubmission or has its connector state translated into the matching
 * GarsavexResponseStatus.
 */
package garsavex

import identity.GarsavexCallback
import identity.GarsavexResponseStatus
import nl.galtatia.iddoc.connector.api.orchestration.VerifyGarsavexCallback
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult.State
import nl.galtatia.iddoc.connector.data.orchestration.VerifyGarsavexResponse

class GarsavexCallbackAdapter(private val handler: GarsavexCallback): VerifyGarsavexCallback {

	override fun onVerifyGarsavexError(throwable: Throwable) {
		handler.onError(throwable)
	}

	override fun onVerifyGarsavexResult(verifyGarsavexResponse: VerifyGarsavexResponse) {
		// The status is checked before the state, so a response with this status never reaches
		// onStatus, whatever its state is.
		if (verifyGarsavexResponse.garsavexResponse?.verification?.status == "resubmission_requested") {
			handler.onResubmissionRequested()
		} else {
			val state = when (verifyGarsavexResponse.state) {
				State.INIT -> GarsavexResponseStatus.INIT
				State.IN_PROGRESS -> GarsavexResponseStatus.IN_PROGRESS
				State.AWAITING_RESULT -> GarsavexResponseStatus.AWAITING_RESULT
				State.COMPLETE -> GarsavexResponseStatus.COMPLETE
				State.ERROR -> GarsavexResponseStatus.ERROR
			}
			handler.onStatus(state)
		}
	}
}
