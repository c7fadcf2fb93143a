/*
 * Each emitted event gets a new NfcStateHandler that shares the same view model, flow and session;
 * since emit suspends until run returns, events are handled strictly in order.
 */
package app.categories

import app.nfcevent.NfcEvent
import com.pelmelin.core.flows.base.Flow
import kotlinx.coroutines.flow.FlowCollector
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Hands each event of the read to a NfcStateHandler, one after the other.
 */
class ReadFlowCollector(
    private val viewModel: NfcReadViewModel,
    private val flow: Flow,
    private val session: ReadIDSession
) : FlowCollector<NfcEvent> {
    override suspend fun emit(value: NfcEvent) {
        NfcStateHandler(viewModel, value, flow, session).run()
    }
}
