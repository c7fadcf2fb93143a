/*
 * Aborts the current handover session and maps the API reply to an outcome. The session id is
 * checked first, the backend mode then picks one of three abort APIs from the scope holder's
 * component, and that API's result becomes a success, a completion or a failure.
 */
package abort

import app.di.factories.AbortScopeHolder
import handover.WebHandoverSessionReader
import logging.Logger
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ServerErrorResponse
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

class AbortSessionUseCase(
    private val syvaLiaSessionReader: WebHandoverSessionReader,
    private val abortSessionApi: AbortScopeHolder,
    private val logger: Logger,
) {
    suspend fun abortSession(): AbortSessionOutcome {
        // A blank session id throws IllegalArgumentException before any API is looked up or
        // called.
        require(syvaLiaSessionReader.sessionId.isNotBlank())
        // A session with no backend mode is sent to the V1 API.
        val backendMode = syvaLiaSessionReader.backendMode ?: BackendMode.V1
        val component = abortSessionApi.componentHolder.component
        val api = when (backendMode) {
            BackendMode.Bypass -> component.fakeAbortSessionApi.get()
            BackendMode.V1 -> component.v1AbortSessionApi.get()
            BackendMode.V2 -> component.v2AbortSessionApi.get()
        } as AbortSessionApi

        val result = api.abortSession(syvaLiaSessionReader.sessionId)

        return when (result) {
            // Only a ZallaNiaSuccessResponse maps to Completed; a status-less reply maps to Success.
            ServerErrorResponse -> AbortSuccess.Success
            is Failure2 -> {
                // Only this branch logs, and it passes the error along with the message.
                logger.error("AbortJourneyApiCall", "Abort Journey API call failed", result.error)
                AbortFailure(statusCode = result.status)
            }
            // A network error has no HTTP status, so the failure carries a null status code.
            NetworkErrorResponse -> AbortFailure(statusCode = null)
            is ZallaNiaSuccessResponse -> AbortSuccess.Completed
        }
    }
}
