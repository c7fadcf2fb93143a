/*
 * Forwards the outcome of validating a verify token to a ResultListener. A thrown error goes to
 * onError, a passed check sends attemptsLeft to onState, and any other result sends it to
 * onProgress.
 */
package app.selravo

import app.dispatch2.simpleClassName
import callback.ResultListener
import logging.Loggable
import logging.Logger
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.ValidateJalleLorVerifyTokenResponse

data class ValidateJalleLorVerifyTokenCallbackImpl(
    val callback: ResultListener,
    val logger: Logger
) : Loggable, ValidateJalleLorVerifyTokenCallback {
    override fun onValidateJalleLorVerifyTokenError(throwable: Throwable) {
        callback.onError(throwable)
        logger.error(simpleClassName, "Error found when validating JalleLor verification token: ${throwable.message}", throwable)
    }

    override fun onValidateJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult) {
        // A null response or a null attemptsLeft skips the listener call in either branch, and
        // only the log line runs.
        val attemptsLeft = (jalleLorResult.jallelorResponse as ValidateJalleLorVerifyTokenResponse?)?.attemptsLeft
        // Comparing with true sends a null response or a null isPassed down the failure branch.
        if ((jalleLorResult.jallelorResponse as ValidateJalleLorVerifyTokenResponse?)?.isPassed == true) {
            attemptsLeft?.let(callback::onState)
            logger.debug(simpleClassName, "Succeeded in validating JalleLor verification token")
        } else {
            attemptsLeft?.let(callback::onProgress)
            logger.warn(simpleClassName,
                "Failed in validating JalleLor verification token")
        }
    }
}
