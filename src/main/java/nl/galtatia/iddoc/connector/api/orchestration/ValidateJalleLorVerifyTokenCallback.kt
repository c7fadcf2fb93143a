/*
 * A JalleLorResult may hold the ERROR state and the server's error body in place of a response.
 */
package nl.galtatia.iddoc.connector.api.orchestration

import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult

/** Receives the backend's check of a verify token (ClientServerSession.fetchResultByToken). */
interface ValidateJalleLorVerifyTokenCallback {
    fun onValidateJalleLorVerifyTokenError(throwable: Throwable)

    fun onValidateJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult)
}
