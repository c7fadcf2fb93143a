/*
 * Sends two kinds of network request from a two-thread pool: one creates a verify token for the
 * session, and one validates that token by polling. Each request posts a JSON body holding the
 * session ID through createSession and sendAsync. Results go to a handler object, and errors are
 * posted to mainHandler so callbacks run there. Polling is a loop across two classes:
 * VerifyTokenSuccessHandler calls pollVerifyToken again with one fewer attempt.
 */
package app.dispatch3

import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Starts and polls jalleLor verify-token requests. Results and errors are posted through
 * mainHandler.
 */
object JalleLorVerifier : AbstractSessionFactory() {
    /**
     * With two threads, at most two submitted tasks run at once; further submissions wait in the
     * queue.
     */
    private val executor = Executors.newFixedThreadPool(2)
    fun requestVerifyToken(
        callback: RetrieveJalleLorVerifyTokenCallback,
        readIDSession: ClientServerSession,
        connectorConfiguration: ConnectorConfiguration
    ) {
        // The count of 10 is handed to VerifyTokenPollHandler together with the callback.
        executor.submit(Runnable { createVerifyToken(10, readIDSession, callback, connectorConfiguration) })
    }

    fun validateVerifyToken(
        callback: ValidateJalleLorVerifyTokenCallback,
        readIDSession: ClientServerSession,
        verifyToken: String,
        connectorConfiguration: ConnectorConfiguration
    ) {
        // Starting at 10, calls with 10 down to 1 each send a request, and the call with 0 reports
        // an error, so at most ten validate requests are sent.
        executor.submit(Runnable { pollVerifyToken(callback, readIDSession, verifyToken, 10, connectorConfiguration) })
    }

    fun createVerifyToken(
        cnt: Int,
        readIDSession: ClientServerSession,
        callback: RetrieveJalleLorVerifyTokenCallback,
        configuration: ConnectorConfiguration
    ) {
        val sessionId = readIDSession.sessionId
        val requestBody = JSONObject().apply {
            put("sessionID", sessionId)
        }
        try {
            createSession("iproov/api/v2/verifyToken", requestBody, configuration).sendAsync().andThen(
                VerifyTokenPollHandler(cnt, readIDSession, callback, configuration), ErrorHandler { t -> postError(callback, t) })
        } catch (ex: IOException) {
            mainHandler.post { callback.onRetrieveJalleLorVerifyTokenError(ex) }
        }
    }

    fun postError(callback: RetrieveJalleLorVerifyTokenCallback, ex: Throwable) {
        mainHandler.post { callback.onRetrieveJalleLorVerifyTokenError(ex) }
    }

    fun pollVerifyToken(
        callback: ValidateJalleLorVerifyTokenCallback,
        readIDSession: ClientServerSession,
        verifyToken: String,
        attemptsLeft: Int,
        configuration: ConnectorConfiguration
    ) {
        // Only exactly zero stops the loop; each retry lowers the count by one.
        if (attemptsLeft == 0) {
            mainHandler.post(VerifyTokenErrorRunnable(callback, 2))
        } else {
            val sessionId = readIDSession.sessionId
            val requestBody = JSONObject().apply {
                put("sessionID", sessionId)
                put("verifyToken", verifyToken)
            }
            try {
                // attemptsLeft is passed into the success handler so it can retry with
                // attemptsLeft - 1.
                createSession("iproov/api/v2/validateVerifyToken", requestBody, configuration).sendAsync().andThen(VerifyTokenSuccessHandler(callback, readIDSession, verifyToken, attemptsLeft, configuration), ErrorHandler { t -> mainHandler.post { callback.onValidateJalleLorVerifyTokenError(t) } })
            } catch (ex: IOException) {
                mainHandler.post { callback.onValidateJalleLorVerifyTokenError(ex) }
            }
        }
    }
}
