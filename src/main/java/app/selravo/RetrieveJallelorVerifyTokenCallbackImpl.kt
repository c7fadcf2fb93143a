/*
 * Turns Verify Token outcomes into calls on a GarsavexViewModel. Failures go to onTokenFailed with
 * an HTTP status, or with null when the request threw. A response is wrapped as a JalleLorToken
 * and stored, the view model's result is set to Committed, and onTokenReady is then called.
 */
package app.selravo

import app.dispatch2.simpleClassName
import io.ktor.http.HttpStatusCode
import logging.Loggable
import logging.Logger
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveJalleLorVerifyTokenResponse
import jallelor.JalleLorToken
import result.ReadIdCommitState
import verification.GarsavexViewModel

/**
 * Hands the outcome of a Verify Token request to the GarsavexViewModel. An orchestration error does
 * not end processing: if a response is also present, its token is still sent and committed.
 */
data class RetrieveJalleLorVerifyTokenCallbackImpl(
        val callBack: GarsavexViewModel,
        val logger: Logger
) : Loggable, RetrieveJalleLorVerifyTokenCallback {

    /**
     * A thrown failure carries no HTTP status, so null is passed, and the view model is told
     * before the error is logged.
     */
    override fun onRetrieveJalleLorVerifyTokenError(throwable: Throwable) {
        callBack.onTokenFailed(null)
        logger.error(simpleClassName, "Failed to retrieve Verify Token", throwable)
    }

    override fun onRetrieveJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult) {
        // Codes 429 and 500 reuse Ktor's predefined status objects. Any other code gets a new
        // HttpStatusCode built from the numeric code with a fixed description, so 404 becomes
        // HttpStatusCode(404, "Unmapped HTTP error received from JalleLor").
        jalleLorResult.orchestrationError?.let { error ->
            when (error.code) {
                HttpStatusCode.TooManyRequests.value -> {
                    logger.debug(simpleClassName,
                                    "Received a Too Many Requests error from jalleLor")
                    callBack.onTokenFailed(HttpStatusCode.TooManyRequests)
                }
                HttpStatusCode.InternalServerError.value -> {
                    logger.debug(simpleClassName,
                                    "Received an Internal Server Error from jalleLor")
                    callBack.onTokenFailed(HttpStatusCode.InternalServerError)
                }
                else -> {
                    logger.debug(simpleClassName,
                                    "Received an error response from jalleLor: ${error.message}")
                    callBack.onTokenFailed(HttpStatusCode(error.code, "Unmapped HTTP error received from JalleLor"))
                }
            }
        }

        // The token itself is a credential, so only its presence is logged
        logger.debug(simpleClassName,
                        "Setting Jallelor Token: ${(jalleLorResult.jallelorResponse as RetrieveJalleLorVerifyTokenResponse?)?.verifyToken?.let { "[redacted]" }}")

        (jalleLorResult.jallelorResponse as RetrieveJalleLorVerifyTokenResponse?)
            ?.also { response ->
                with(response) {
                    // Runs only when a response is present. A result with neither an error nor a
                    // response makes no call on the view model at all.
                    JalleLorToken(verifyToken)
                             .apply {
                                 callBack.logger.info(
                                     callBack.simpleClassName,
                                     "VerifyToken: $this"
                                 )
                                 // The token is stored before the Committed state is set and
                                 // before onTokenReady is called.
                                 callBack.setJallelorToken(this)
                                 callBack.result.setValue(ReadIdCommitState.Committed)
                                 callBack.onTokenReady()
                            }
                }
            }
    }
}
