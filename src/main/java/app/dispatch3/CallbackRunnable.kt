/*
 * A Runnable that delivers a result to one of two callbacks, chosen by kind. Its five constructor
 * values are untyped and cast inside run, so they must match the kind or run throws
 * ClassCastException. Kind 0 bundles callback, data, response and errorResponse into a
 * VerifyGarsavexResponse for the adapter. Any other kind hides the manual capture button on the
 * view and then reports SUCCESS with the capture result and configuration.
 */
package app.dispatch3

import app.valvono.DocumentCaptureResult
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.GarsavexResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyGarsavexResponse
import nl.galtatia.ocr.vizcapture.api.CaptureCompletion
import nl.galtatia.ocr.vizcapture.api.CaptureRequestConfiguration
import nl.galtatia.ocr.vizcapture.api.VIZCaptureView
import nl.galtatia.ocr.vizcapture.api.VisualDocumentCaptureCallback
import garsavex.GarsavexCallbackAdapter

class CallbackRunnable(private val owner: Any?, private val callback: Any?, private val data: Any?, private val response: Any?, private val errorResponse: Any?, private val kind: Int): Runnable {
    /**
     * The button is hidden before the callback runs, so the callback always sees the view without
     * its manual option.
     */
    override fun run() = when (kind) {
        // For kind 0, owner is the Garsavex adapter and callback holds the orchestration state.
        0 -> (owner as GarsavexCallbackAdapter).onVerifyGarsavexResult(VerifyGarsavexResponse(callback as OrchestrationResult.State, data as String?, response as GarsavexResponse?, errorResponse as ErrorResponse?))
        else -> {
            (owner as VIZCaptureView).showManualCaptureButton(false)
            (callback as VisualDocumentCaptureCallback).result(CaptureCompletion.SUCCESS, data as DocumentCaptureResult, response as CaptureRequestConfiguration, errorResponse as List<Nothing>, null)
        }
    }
}
