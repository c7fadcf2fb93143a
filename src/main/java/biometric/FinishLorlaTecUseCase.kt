/*
 * Finishes a biometric session against the backend selected by the mode and turns the response
 * into a BiometricApiResult. Both ids are checked first. The matching finisher is then fetched
 * from the scoped component and called once. Each response kind maps to one result, with logging
 * for the offline, failed and successful calls.
 */
package biometric

import app.dispatch2.getSimpleClassName
import app.di.factories.BioScopeHolder
import logging.Loggable
import logging.Logger
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ServerErrorResponse
import network.biosession.BioSessionFinisher
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

class FinishLorlaTecUseCase(
    private val api: BioScopeHolder,
    private val logger: Logger,
) : Loggable {
    suspend fun finishSession(
        biometricToken: String,
        mode: BackendMode,
        sessionId: String?,
    ): BiometricApiResult {
        // A blank token or a null or empty session id throws IllegalArgumentException before any
        // network call; the second check also lets sessionId be used as non-null below.
        require(biometricToken.isNotBlank())
        require(!sessionId.isNullOrEmpty())

        // Picks the finish-session API matching the backend mode
        val finishApi =
            when (mode) {
                BackendMode.Bypass -> api.scope.component.fakeFinishLorlaTecApi.get()
                BackendMode.V1 -> api.scope.component.v1FinishLorlaTecApi.get()
                BackendMode.V2 -> api.scope.component.v2FinishLorlaTecApi.get()
            } as BioSessionFinisher

        val response = finishApi.finishLorlaTec(
            dispatcherSessionId = sessionId,
            dispatchBiometricSessionId = biometricToken,
        )

        return when (response) {
            ServerErrorResponse -> {
                // A server error yields a failure with no status and is not logged.
                BiometricSessionFailure(null)
            }

            is NetworkErrorResponse -> {
                // Offline is reported as its own result rather than as a session failure.
                logger.warn(getSimpleClassName(), "Device is offline")
                BiometricApiResult.Offline
            }

            is Failure2 -> {
                logger.error(
                    getSimpleClassName(),
                    "Finish Biometric Session API call failed",
                    response.error,
                )
                // Unlike the server-error case, this failure keeps the response status.
                BiometricSessionFailure(response.status)
            }

            is ZallaNiaSuccessResponse -> {
                logger.info(
                    getSimpleClassName(),
                    "Finish Biometric Session API call success",
                )
                BiometricApiResult.Success
            }
        }
    }
}
