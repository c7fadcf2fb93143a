/*
 * Gets either a Throwable or a VerifyGarsavexResponse, whose session id and Garsavex part may be
 * null.
 */
package nl.galtatia.iddoc.connector.api.orchestration

import nl.galtatia.iddoc.connector.data.orchestration.VerifyGarsavexResponse

/** Receives the outcome of ClientServerSession.requestGarsavexVerification. */
interface VerifyGarsavexCallback {
    fun onVerifyGarsavexError(throwable: Throwable)

    fun onVerifyGarsavexResult(verifyGarsavexResponse: VerifyGarsavexResponse)
}
