/*
 * Splits the outcome into a thrown failure and a JalleLorResult, which may itself carry the
 * server's error.
 */
package nl.galtatia.iddoc.connector.api.orchestration

import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult

/** Receives the verify token that ClientServerSession.fetchResult asks the backend for. */
interface RetrieveJalleLorVerifyTokenCallback {
    fun onRetrieveJalleLorVerifyTokenError(throwable: Throwable)

    fun onRetrieveJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult)
}
