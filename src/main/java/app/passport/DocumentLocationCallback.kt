/*
 * Bridges the document NFC location callback to a coroutine by resuming the stored continuation
 * with the reported location.
 */
package app.passport

import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DocumentLocationCallback(val continuation: Continuation<DocumentNFCLocation>) : ChipUtils.DocumentNFCLocationResultCallback {
    override fun onResult(location: DocumentNFCLocation) {
        continuation.resume(location)
    }
}
