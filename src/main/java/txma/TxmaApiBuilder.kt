package txma

import app.di.factories.ScopeHolderC
import app.repository2.JourneyStateRepository
import session.SyvaLiaSessionReader
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

class TxmaApiBuilder(
    private val assistedFactory: ScopeHolderC,
    private val syvaLiaSessionReader: SyvaLiaSessionReader,
) {
    fun createApi(): BackendRoutingTxmaApi {
        // With no backend mode recorded, events go to V1. The cast throws unless the reader is a
        // JourneyStateRepository.
        val mode = (syvaLiaSessionReader as JourneyStateRepository).backendMode ?: BackendMode.V1
        return BackendRoutingTxmaApi(
            backendMode = mode,
            v1TxmaApi = assistedFactory.self.component.v1TxmaProvider,
            v2TxmaApi = assistedFactory.self.component.v2TxmaProvider,
            fakeTxmaApi = assistedFactory.self.component.fakeTxmaApiProvider,
        )
    }
}
