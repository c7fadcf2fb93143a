package app.dispatch3

import app.capture.mrz.MultiTaskRunnable
import app.capture.mrz.TaskRunnable
import app.selravo.RetrieveJalleLorVerifyTokenCallbackImpl
import app.selravo.ValidateJalleLorVerifyTokenCallbackImpl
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
     * Two worker threads: at most two submitted tasks run at once and the rest wait in the queue.
     */
    private val executor = Executors.newFixedThreadPool(2)
    fun requestVerifyToken(
        callback: RetrieveJalleLorVerifyTokenCallbackImpl,
        readIDSession: ClientServerSession,
        connectorConfiguration: ConnectorConfiguration
    ) {
        executor.submit(MultiTaskRunnable(callback, readIDSession, connectorConfiguration, 5))
    }

    fun validateVerifyToken(
        callback: ValidateJalleLorVerifyTokenCallbackImpl,
        readIDSession: ClientServerSession,
        verifyToken: String,
        connectorConfiguration: ConnectorConfiguration
    ) {
        executor.submit(VerifyTokenRunnable(callback, readIDSession, verifyToken, connectorConfiguration, 2))
    }

    /**
     * Requests a new verify token for the session. cnt is passed unchanged to the
     * VerifyTokenPollHandler.
     */
    fun createVerifyToken(
        cnt: Int,
        readIDSession: ClientServerSession,
        callback: RetrieveJalleLorVerifyTokenCallbackImpl,
        configuration: ConnectorConfiguration
    ) {
        val sessionId = readIDSession.sessionId
        val requestBody = JSONObject().apply {
            put("sessionID", sessionId)
        }
        try {
            createSession("iproov/api/v2/verifyToken", requestBody, configuration).send().enqueue(
                VerifyTokenPollHandler(cnt, readIDSession, callback, configuration), ErrorDispatcher(callback, 0), false)
        } catch (ex: IOException) {
            // An IOException while building or sending the request is posted as an error and is
            // not thrown to the caller.
            mainHandler.post(TaskRunnable(17, callback, ex))
        }
    }

    fun postError(callback: RetrieveJalleLorVerifyTokenCallbackImpl, ex: Throwable) {
        mainHandler.post(TaskRunnable(15, callback, ex))
    }

    fun pollVerifyToken(
        callback: ValidateJalleLorVerifyTokenCallbackImpl,
        readIDSession: ClientServerSession,
        verifyToken: String,
        attemptsLeft: Int,
        configuration: ConnectorConfiguration
    ) {
        // At zero attempts an error is reported and no request is sent.
        if (attemptsLeft == 0) {
            mainHandler.post(VerifyTokenErrorRunnable(callback, 2))
        } else {
            val sessionId = readIDSession.sessionId
            val requestBody = JSONObject().apply {
                put("sessionID", sessionId)
                put("verifyToken", verifyToken)
            }
            try {
                // The success handler keeps the token, the session and attemptsLeft so it can
                // schedule the next poll itself.
                createSession("iproov/api/v2/validateVerifyToken", requestBody, configuration).send().enqueue(VerifyTokenSuccessHandler(callback, readIDSession, verifyToken, attemptsLeft, configuration), ErrorDispatcher(callback, 1), false)
            } catch (ex: IOException) {
                mainHandler.post(TaskRunnable(19, callback, ex))
            }
        }
    }
}
