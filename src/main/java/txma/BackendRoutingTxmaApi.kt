package txma

import app.di.factories.ProviderFactory2
import txma.api.TxmaApi
import txma.api.TxmaEventType
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import w7.a_2

class BackendRoutingTxmaApi(
    backendMode: BackendMode,
    v1TxmaApi: a_2<TxmaApi>,
    v2TxmaApi: a_2<TxmaApi>,
    fakeTxmaApi: ProviderFactory2<TxmaApi>,
) : TxmaApi {

    /**
     * Picked once at construction, so a later change of backend mode does not reach this instance.
     */
    private val delegate = when (backendMode) {
        BackendMode.V1 -> v1TxmaApi.get()
        BackendMode.Bypass -> fakeTxmaApi.get()
        BackendMode.V2 -> v2TxmaApi.get()
    }

    override fun send(eventType: TxmaEventType) = delegate.send(eventType)
    override fun clear() = delegate.clear()
}
