/*
 * Holds the NFC screen's state as one immutable value, with defaults for every field except
 * processState. isBusy is computed from the four loading flags when an instance is built, so each
 * copy recomputes it.
 */
package app.categories

import app.dispatch2.NfcReadError
import app.dispatch2.ReadIdResultData
import nl.galtatia.nfcjmrtd.MRTDReadRequest

data class NfcUiState(
    val nfcScreen: NfcScreen = NfcScreen.ANIMATION,
    val processState: ReadIdResultData,
    val isAnimationLoading: Boolean = false,
    val isReadRequestLoading: Boolean = false,
    val isCommittingSession: Boolean = false,
    val isCancellingNfcRead: Boolean = false,
    val chipSupportError: NfcReadResult? = null,
    val readRequest: MRTDReadRequest? = null,
    val nfcReadError: NfcReadError? = null
) {
    val isBusy: Boolean =
        isAnimationLoading || isReadRequestLoading || isCommittingSession || isCancellingNfcRead
}
