/*
 * Bridges the chip support callback to a coroutine by resuming the stored continuation with the
 * result.
 */
package app.passport

import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ChipSupportCallback(val continuation: Continuation<NFCChipSupport>) : ChipUtils.ResultCallback {
    override fun onResult(result: NFCChipSupport) {
        continuation.resume(result)
    }
}
