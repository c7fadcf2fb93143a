package nfcerrors

import app.nfc.NfcScannerProvider
import sessionusecases.GetChippedDocNfcSessionUseCase
import sessionusecases.GetDocumentInfo
import sessionusecases.SetAccessKeyUseCase
import usecases.ResetReadIdSessionUseCase

/**
 * The chip-reading session behind the passport chip confirmation screen: the outcome of the read,
 * the scanner, the document's chip details and the keys and session the read used.
 */
class ErrorRecorder internal constructor(
    val getChippedDocNfcSession: GetChippedDocNfcSessionUseCase,
    internal val nfcScannerProvider: NfcScannerProvider,
    val getDocumentInfo: GetDocumentInfo,
    val setAccessKey: SetAccessKeyUseCase,
    val resetReadIdSession: ResetReadIdSessionUseCase,
)
