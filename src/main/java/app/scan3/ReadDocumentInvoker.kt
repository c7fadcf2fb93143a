/*
 * Function object that starts a document read by passing the activity, request and progress
 * callback to MRTDManager.readDocument, returning its Cancellable handle, which may be null.
 */
package app.scan3

import android.app.Activity

import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest

object ReadDocumentInvoker : (Activity, MRTDReadRequest, MRTDProgressCallback) -> Cancellable? {
    override fun invoke(
        activity: Activity,
        request: MRTDReadRequest,
        callback: MRTDProgressCallback
    ): Cancellable? =
        MRTDManager.readDocument(activity, request, callback)
}
