/*
 * Handles one validate-verify-token response and either reports a final outcome or polls again. A
 * non-JSON part, or a state that cannot be parsed, posts VerifyTokenErrorRunnable with kind 0 or
 * 1. An ERROR state reports the parsed error response. Otherwise, only a jallelorResponse with
 * checked true produces a ValidateJalleLorVerifyTokenResponse result. Anything else sleeps one
 * second on the current thread and calls JalleLorVerifier.pollVerifyToken with one fewer attempt,
 * which sends the next request and leads back to a new instance of this handler. Every callback
 * call is posted to JalleLorVerifier.mainHandler.
 */
package app.dispatch3

import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import app.mime.JsonResponsePart
import app.mime.MimePart
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorFrameQualityResponse
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorSignalsResponse
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.ValidateJalleLorVerifyTokenResponse
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * The constructor values are kept only so a retry can repeat the request with the same callback,
 * session, token and configuration.
 */
class VerifyTokenSuccessHandler(
    val callback: ValidateJalleLorVerifyTokenCallback,
    val readIdSession: ClientServerSession,
    val verifyToken: String,
    val attemptsLeft: Int,
    val configuration: ConnectorConfiguration
): SuccessHandler {
    override fun onSuccess(result: Any) {
        (result as MimePart).let { mimePart ->
            if (mimePart !is JsonResponsePart) {
                JalleLorVerifier.mainHandler.post(VerifyTokenErrorRunnable(callback, 0))
            } else {
                val orchestrationResponse = AbstractSessionFactory.parseState(mimePart.json)
                if (orchestrationResponse == null) {
                    JalleLorVerifier.mainHandler.post(VerifyTokenErrorRunnable(callback, 1))
                } else {
                    orchestrationResponse.let {
                        // The error response is parsed for every state, not only ERROR, and may be
                        // null when it is passed along with a successful result.
                        val errorResponse = AbstractSessionFactory.parseErrorResponse(mimePart.json)
                        if (it == OrchestrationResult.State.ERROR) {
                            // An ERROR state without a parsable error body becomes an "Invalid
                            // response" error instead of a result.
                            JalleLorVerifier.mainHandler.post { if (errorResponse != null) callback.onValidateJalleLorVerifyTokenResult(JalleLorResult(it, null, errorResponse)) else callback.onValidateJalleLorVerifyTokenError(IllegalStateException("Invalid response")) }
                        } else {
                            val jalleLorVerifyJson = mimePart.json.optJSONObject("jallelorResponse")
                            // Only an explicit "checked": true ends polling. A missing
                            // jallelorResponse object or a missing field counts as not checked.
                            if (jalleLorVerifyJson?.optBoolean("checked", false) == true) {
                                jalleLorVerifyJson.run {
                                    // Inside run, verifyToken and attemptsLeft shadow the
                                    // constructor values, so the result carries the JSON values.
                                    // Missing fields default to an empty string, 0 or false;
                                    // checked is always true here because of the guard.
                                    val checked = optBoolean("checked")
                                    val verifyToken = optString("verifyToken")
                                    val attemptsLeft = optInt("attemptsLeft")
                                    val frameAvailable = optBoolean("frameAvailable")
                                    val passed = optBoolean("passed")
                                    val endReason = optString("reason")
                                    // signals stays null unless signals.frameQuality.feedback is
                                    // an array; an empty array still gives a signals object with
                                    // an empty feedback list.
                                    val signals = this.optJSONObject("signals")?.optJSONObject("frameQuality")?.optJSONArray("feedback")?.let { feedback ->
                                        ArrayList<String>().let {
                                            for (i in 0 until feedback.length()) {
                                                feedback.optString(i, null)?.let { feedbackReason ->
                                                    it.add(feedbackReason)
                                                }
                                            }

                                            val jalleLorFrameQualityResponse =
                                                JalleLorFrameQualityResponse(it.toList())
                                            JalleLorSignalsResponse(
                                                frameQuality = jalleLorFrameQualityResponse
                                            )
                                        }
                                    }
                                    val jalleLorResponse =
                                        ValidateJalleLorVerifyTokenResponse(
                                            verifyToken,
                                            attemptsLeft,
                                            signals,
                                            frameAvailable,
                                            passed,
                                            checked,
                                            endReason
                                        )
                                    // Here it is the parsed orchestration state from the outer
                                    // let, not the feedback list.
                                    JalleLorVerifier.mainHandler.post { callback.onValidateJalleLorVerifyTokenResult(JalleLorResult(it, jalleLorResponse, errorResponse)) }
                                }
                            } else {
                                // Not checked yet: wait a moment and poll again with one attempt less
                                try {
                                    // The sleep blocks whichever thread delivered this response;
                                    // an interruption is swallowed and polling continues at once.
                                    Thread.sleep(1000)
                                } catch (_: InterruptedException) {
                                }
                                // Outside run, verifyToken is the constructor value; for example,
                                // a handler built with attemptsLeft 3 polls again with 2.
                                JalleLorVerifier.pollVerifyToken(callback, readIdSession, verifyToken, attemptsLeft - 1, configuration)
                            }
                        }
                    }
                }
            }
        }
    }
}
