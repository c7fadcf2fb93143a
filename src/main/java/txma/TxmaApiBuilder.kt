package txma

import app.di.factories.ScopeHolderC
import app.repository2.JourneyStateRepository
import handover.WebHandoverSessionReader
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

class TxmaApiBuilder(
    private val assistedFactory: ScopeHolderC,
    private val syvaLiaSessionReader: WebHandoverSessionReader,
) {
    fun createApi(): BackendRoutingTxmaApi {
        // With no backend mode recorded, events go to V1. The cast throws unless the reader is a
        // JourneyStateRepository.
        val mode = (syvaLiaSessionReader as JourneyStateRepository).backendMode ?: BackendMode.V1
        return BackendRoutingTxmaApi(
            backendMode = mode,
            v1TxmaApi = assistedFactory.scope.sessionComponent.v1TxmaProvider,
            v2TxmaApi = assistedFactory.scope.sessionComponent.v2TxmaProvider,
            fakeTxmaApi = assistedFactory.scope.sessionComponent.fakeTxmaApiProvider,
        )
    }
}
