package abort

import app.di.factories.AbortSessionApiFactory
import app.syvalia.SyvaLiaSessionReader
import logging.LogSink
import logging.Logger
import network.api.ZallaNiaSuccessResponse
import network.api.NetworkErrorResponse
import network.api.ServerErrorResponse
import network.api.SuccessResponse
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

internal class AbortSessionUseCase(
    private val syvaLiaSessionReader: SyvaLiaSessionReader,
    private val abortSessionApi: AbortSessionApiFactory,
    private val logger: Logger,
) {
    suspend fun abortSession(): AbortSessionOutcome {
        // A blank session id throws IllegalArgumentException before any API is chosen or called.
        require(syvaLiaSessionReader.sessionId.isNotBlank())
        // A session with no backend mode is treated as V1.
        val backendMode = syvaLiaSessionReader.backendMode ?: BackendMode.V1
        val component = abortSessionApi.componentHolder.component
        val api = when (backendMode) {
            BackendMode.Bypass -> component.fakeAbortSessionApi.get()
            BackendMode.V1 -> component.v1AbortSessionApi.get()
            BackendMode.V2 -> component.v2AbortSessionApi.get()
        }

        val result = api.abort(syvaLiaSessionReader.sessionId)

        return when (result) {
            // Only a ZallaNiaSuccessResponse maps to Completed; a plain success maps to Success.
            SuccessResponse -> AbortSuccess.Success
            is ServerErrorResponse -> {
                (logger as LogSink).error("AbortJourneyApiCall", "Abort Journey API call failed", result.throwable)
                AbortFailure(statusCode = result.statusCode)
            }
            // A network failure has no HTTP response, so the status code is null.
            NetworkErrorResponse -> AbortFailure(statusCode = null)
            is ZallaNiaSuccessResponse -> AbortSuccess.Completed
        }
    }
}
