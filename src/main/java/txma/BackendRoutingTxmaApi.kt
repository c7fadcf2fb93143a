/*
 * Forwards send and clear to one TxmaApi picked once, at construction, from the backend mode.
 */
package txma

import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import javax.inject.Provider

class BackendRoutingTxmaApi(
    backendMode: BackendMode,
    v1TxmaApi: Provider<TxmaApi>,
    v2TxmaApi: Provider<TxmaApi>,
    fakeTxmaApi: Provider<TxmaApi>,
) : TxmaApi {

    /**
     * Only the matching provider's get() is called, so the other two are never resolved.
     */
    private val delegate = when (backendMode) {
        BackendMode.V1 -> v1TxmaApi.get()
        BackendMode.Bypass -> fakeTxmaApi.get()
        BackendMode.V2 -> v2TxmaApi.get()
    }

    override fun send(eventType: TxmaEventType) = delegate.send(eventType)
    override fun clear() = delegate.clear()
}
