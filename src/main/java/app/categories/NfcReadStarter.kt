/*
 * Starts the document scan and passes every emitted item to a ReadFlowCollector. The unlimited
 * buffer keeps the scanner from suspending while the collector is busy, and run suspends until the
 * scan flow completes.
 */
package app.categories

import androidx.fragment.app.FragmentActivity
import com.pelmelin.core.flows.base.Flow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.MRTDReadRequest

class NfcReadStarter(
    private val viewModel: NfcReadViewModel,
    private val activity: FragmentActivity,
    private val request: MRTDReadRequest,
    private val flow: Flow,
    private val session: ReadIDSession
) {
    suspend fun run() {
        viewModel.readNfcDocumentUseCase.scanDocument(activity, request)
            .buffer(Channel.UNLIMITED)
            .collect(ReadFlowCollector(viewModel, flow, session))
    }
}
