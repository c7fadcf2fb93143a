/*
 * Handles one poll response for a verify token and ends in exactly one outcome: a result, an
 * error, or another poll. The JSON body is parsed for a state; an ERROR state delivers the parsed
 * error response. A missing token triggers a new poll after one second with one fewer retry, until
 * retries run out. Results go out through JalleLorVerifier.mainHandler and errors through
 * JalleLorVerifier.postError.
 */
package app.dispatch3

import app.capture.mrz.CameraControlException
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import app.mime.JsonResponsePart
import app.mime.MimePart
import httpclient.CodePointQueries
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveJalleLorVerifyTokenResponse
import nl.galtatia.mrtd.util.SuccessHandler

class VerifyTokenPollHandler(val retriesLeft: Int,
                             val session: ClientServerSession,
                             val callback: RetrieveJalleLorVerifyTokenCallback,
                             val connectorConfiguration: ConnectorConfiguration) : SuccessHandler {

    override fun onSuccess(response: Any?) {
        // The cast throws ClassCastException for a null response or any non-MimePart; only a
        // JsonResponsePart goes further.
        val mimeResponsePart = response as MimePart
        if (!(mimeResponsePart is JsonResponsePart)) {
            JalleLorVerifier.postError(callback, IllegalStateException("Invalid response"))
            return
        }
        val json = mimeResponsePart.json
        val state = AbstractSessionFactory.parseState(json)
        if (state == null) {
            JalleLorVerifier.postError(callback, IllegalStateException("Invalid response"))
            return
        }
        // This is parsed before the state check because both the ERROR branch and the
        // retries-exhausted branch use it.
        val errorResponse = AbstractSessionFactory.parseErrorResponse(json)
        if (state == OrchestrationResult.State.ERROR) {
            if (errorResponse == null) {
                JalleLorVerifier.postError(callback, IllegalStateException("Invalid response"))
            } else {
                val result = JalleLorResult(state, null, errorResponse)
                JalleLorVerifier.mainHandler.post { callback.onRetrieveJalleLorVerifyTokenResult(result) }
            }
            return
        }
        val jalleLorResponse = json.optJSONObject("jallelorResponse")
        // The null-safe call and the "" default mean a missing jallelorResponse, a missing token
        // and an empty token are all treated as "no token yet".
        val verifyToken = jalleLorResponse?.optString("verifyToken", "")
        if (verifyToken.isNullOrEmpty()) {
            // A value of 1 or less means this was the last attempt; starting at 3, polls run with
            // 3, 2 and 1, and the third empty response gives an error.
            if (retriesLeft <= 1) {
                JalleLorVerifier.postError(callback,
                    errorResponse?.let {
                        // Only the message "no_face_image_available" maps to CodePointQueries; any
                        // other message, or no error response, gives the generic polling
                        // exception.
                        if (it.message == "no_face_image_available") {
                            CodePointQueries("No face image available")
                        } else {
                            CameraControlException("No result while polling verify token")
                        }
                    } ?: CameraControlException("No result while polling verify token")
                )
            } else {
                try {
                    // This blocks the calling thread for a second between polls; an interrupt only
                    // cuts the wait short.
                    Thread.sleep(1000L)
                } catch (ignored: InterruptedException) {}
                // The same session, callback and configuration are reused, so the next response's
                // handler sees retriesLeft - 1.
                JalleLorVerifier.createVerifyToken(retriesLeft - 1, session, callback, connectorConfiguration)
            }
            return
        }
        // A missing attemptsLeft becomes 0 and a missing riskProfile or pod becomes ""; pod is
        // read from the top-level JSON, not from jallelorResponse.
        val retrieveJalleLorVerifyTokenResponse = RetrieveJalleLorVerifyTokenResponse(
            verifyToken,
            jalleLorResponse.optInt("attemptsLeft"),
            jalleLorResponse.optString("riskProfile"),
            json.optString("pod")
        )
        val result = JalleLorResult(state, retrieveJalleLorVerifyTokenResponse, null)
        JalleLorVerifier.mainHandler.post { callback.onRetrieveJalleLorVerifyTokenResult(result) }
    }
}
