/*
 * Exposes a chip read as a cold callbackFlow. Each collection runs a new ReadDocumentProducer,
 * which receives this use case and the flow's producer scope. holder starts a read from an
 * activity, a request and a progress callback, and may return a handle that cancels it.
 */
package app.scan3

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.nfcevent.NfcEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest

/**
 * Reads a document's chip as a flow of NfcEvents (the "ReadNFCDocumentUseCase" role of the merged
 * app.dispatch.ScanViewController, moved here). [landscape] is its one-read-at-a-time flag: a
 * producer claims it, and the next one waits for it to clear.
 */
class ReadNFCDocumentUseCase {
    val holder: (Activity, MRTDReadRequest, MRTDProgressCallback) -> Cancellable? = ReadDocumentInvoker

    var landscape = false

    fun scanDocument(activity: FragmentActivity, request: MRTDReadRequest): Flow<NfcEvent> =
        callbackFlow { ReadDocumentProducer(this@ReadNFCDocumentUseCase, activity, request).produce(this) }
}
