/*
 * Builds a BackendRoutingTxmaApi over the session component's three TxmaApi providers, picking the
 * backend from the journey state.
 */
package txma

import app.di.factories.ScopeHolderC
import app.repository2.JourneyStateRepository
import handover.WebHandoverSessionReader
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import javax.inject.Provider

class TxmaApiBuilder(
    private val assistedFactory: ScopeHolderC,
    private val syvaLiaSessionReader: WebHandoverSessionReader,
) {
    @Suppress("UNCHECKED_CAST")
    fun createApi(): BackendRoutingTxmaApi {
        // The session reader must really be a JourneyStateRepository or this cast throws
        // ClassCastException; a missing mode falls back to V1.
        val mode = (syvaLiaSessionReader as JourneyStateRepository).backendMode ?: BackendMode.V1
        return BackendRoutingTxmaApi(
            backendMode = mode,
            v1TxmaApi = assistedFactory.scope.sessionComponent.v1TxmaProvider as Provider<TxmaApi>,
            v2TxmaApi = assistedFactory.scope.sessionComponent.v2TxmaProvider as Provider<TxmaApi>,
            fakeTxmaApi = assistedFactory.scope.sessionComponent.fakeTxmaApiProvider as Provider<TxmaApi>,
        )
    }
}
