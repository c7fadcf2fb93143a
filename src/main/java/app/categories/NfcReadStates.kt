/*
 * Groups the value types that the NFC read screen renders: ReadIdResultData phases for its
 * progress, NfcReadResult warnings and NfcReadError cases, plus the reader codes that pick two of
 * those errors. Most of them carry retryAllowed or canSkipReading, so whether the person may try
 * again or skip travels with the state itself.
 */
package app.categories

import androidx.annotation.StringRes
import app.dispatch2.NfcReadError
import app.dispatch2.ReadIdResultData

/** The NFC read screen's two children, in the order of its view switcher. */
enum class NfcScreen(val childIndex: Int) {
    /**
     * childIndex must match the order of the switcher's children in the layout; reordering one
     * without the other shows the wrong view.
     */
    ANIMATION(0),
    NFC_READ(1)
}

/** Waiting for the document: the instruction text, the skip button and the instruction carousel. */
data class DocumentFoundResult(
    @StringRes val messageRes: Int,
    val canSkipReading: Boolean,
    val showCarousel: Boolean
) : ReadIdResultData

/** Reading the chip: [progress] from 0 to 100 (-1 while the chip is verified) and its message. */
data class ChallengeNfcSession(val progress: Int, @StringRes val messageRes: Int) : ReadIdResultData

/** The read failed and the document can be held to the phone again. */
data class RetryState(val canSkipReading: Boolean, val showRetryMessage: Boolean) : ReadIdResultData

/** The chip support lookup's warning, shown before the read. */
sealed class NfcReadResult(val retryAllowed: Boolean)

/**
 * Both warnings differ only by type; the retry permission is passed up to the shared parent.
 */
class NoChipResult(retryAllowed: Boolean) : NfcReadResult(retryAllowed)

class UnsupportedDocumentResult(retryAllowed: Boolean) : NfcReadResult(retryAllowed)

/** The chip is of another document type than the one chosen. */
object WrongDocumentTypeError : NfcReadError

/** The access key did not open the chip. */
data class AccessControlError(val retryAllowed: Boolean) : NfcReadError

/** The read was interrupted too often. */
data class NfcInterruptedError(val retryAllowed: Boolean, val hasReadProgress: Boolean) : NfcReadError

/** The reader's failure codes (ReaderStatus.code) that the NFC read screen answers on its own. */
object NfcReadFailure {
    /**
     * These are const values, so they are inlined into every caller at compile time; a changed
     * value needs those callers rebuilt.
     */
    const val ACCESS_CONTROL_ERROR = 4
    const val WRONG_DOCUMENT_TYPE = 5
}
