package biometric

import app.dispatch2.getSimpleClassName
import app.di.factories.ApiScopeHolder
import logging.Loggable
import logging.Logger
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ServerErrorResponse
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

class FinishLorlaTecUseCase(
    private val api: ApiScopeHolder,
    private val logger: Logger,
) : Loggable {
    suspend fun finishSession(
        biometricToken: String,
        mode: BackendMode,
        sessionId: String?,
    ): BiometricSessionResult {
        // A blank token fails here before any API is fetched or called.
        require(biometricToken.isNotBlank())
        // Throws IllegalArgumentException on a null or empty id, and smart-casts sessionId to
        // non-null for the finish call.
        require(!sessionId.isNullOrEmpty())

        // Picks the finish-session API matching the backend mode
        val finishApi =
            when (mode) {
                BackendMode.Bypass -> api.scope.component.fakeFinishLorlaTecApi.get()
                BackendMode.V1 -> api.scope.component.v1FinishLorlaTecApi.get()
                BackendMode.V2 -> api.scope.component.v2FinishLorlaTecApi.get()
            }

        val response = finishApi.finish(biometricToken, sessionId)

        return when (response) {
            // A server error carries no status, so the failure holds null.
            ServerErrorResponse -> {
                BiometricSessionFailure(null)
            }

            is NetworkErrorResponse -> {
                logger.warn(app.dispatch2.getSimpleClassName(this), "Device is offline")
                BiometricSessionResult.Offline
            }

            is Failure2 -> {
                logger.error(
                    app.dispatch2.getSimpleClassName(this),
                    "Finish Biometric Session API call failed",
                    response.error,
                )
                // Keeps the failure's status so callers can tell it from a status-less server
                // error.
                BiometricSessionFailure(response.status)
            }

            is ZallaNiaSuccessResponse -> {
                logger.info(
                    app.dispatch2.getSimpleClassName(this),
                    "Finish Biometric Session API call success",
                )
                BiometricSessionResult.Success
            }
        }
    }
}
