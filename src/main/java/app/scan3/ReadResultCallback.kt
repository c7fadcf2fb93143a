/*
 * Bridges the request builder's result callback into a suspending caller by resuming the waiting
 * continuation with the built request; a continuation can be resumed only once.
 */
package app.scan3

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder

class ReadResultCallback(
    private val continuation: Continuation<MRTDReadRequest>,
) : MRTDReadRequestBuilder.ResultCallback {
    override fun onResult(request: MRTDReadRequest) =
        continuation.resume(request)
}
