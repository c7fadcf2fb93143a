/*
 * Singletons stand for the events with nothing to carry and data classes for the rest, so events
 * with equal fields compare equal, and a when over NfcEvent can cover all five cases.
 */
package app.nfcevent

/** What a chip read reports to the NFC screen, in the order the reader reaches each stage. */
sealed class NfcEvent

object TagFoundEvent : NfcEvent()

object VerificationStartEvent : NfcEvent()

/** [progress] from 0 to 100, with the string resource of the message shown beside it. */
data class ProgressEvent(val progress: Int, val messageRes: Int) : NfcEvent()

data class VerificationFinishedEvent(val success: Boolean) : NfcEvent()

/** [failureCode] is the reader's ReaderStatus.code, read when [success] is false. */
data class DocumentFinishedEvent(val success: Boolean, val failureCode: Int) : NfcEvent()
