/*
 * Implements ScanListener with one fixed message per callback, which records the order of scan
 * steps without their data. It needs no Gson. Both this class and DetailedReadIdLogger override
 * the same eight callbacks, so swapping one for the other changes only what each line contains.
 */
package app.sdk.callbacks

import logging.getSimpleClassName
import app.dispatch3.ClientServerSession
import app.result.ActivityResultData
import app.scan.state.Capture
import logging.Loggable
import logging.Logger
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.results.Failure
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.CaptureResult

/**
 * Logs one fixed line per callback, all at info. No argument objects appear except nfcChipSupport
 * and failure.
 */
class SummaryReadIdLogger(
    val logger: Logger,
) : ScanListener, Loggable {
    override fun onDocumentInfo(documentInfo: DocumentInfo) {
        logger.info(getSimpleClassName(this), "Stored the document info.")
    }

    override fun onVizFlow(flow: VIZOnlyOnePageFlow) {
        logger.info(getSimpleClassName(this), "Created VIZOnlyOnePageFlow.")
    }

    override fun onCaptureResult(captureResult: CaptureResult) {
        logger.info(getSimpleClassName(this), "Generated ScanImpl object from captureResult.")
    }

    override fun onSdkResult(session: ClientServerSession) {
        // The session argument is not read at all.
        logger.info(getSimpleClassName(this), "Stored the ReadID session")
    }

    override fun onStringResult(nfcChipSupport: String, capture: Capture) {
        // nfcChipSupport is inserted as given, while capture is left out of the message.
        logger.info(getSimpleClassName(this), "Generated capture result via $nfcChipSupport.")
    }

    override fun onSessionResult(result: ActivityResultData) {
        logger.info(getSimpleClassName(this), "Completed Handling Passport MRZ scan.")
    }

    override fun onFailure(failure: Failure) {
        // failure appears through its own toString, at info level rather than the error level used
        // by the detailed logger.
        logger.info(getSimpleClassName(this), "Extracted failure: $failure.")
    }

    override fun onAccessKey(accessKey: NFCAccessKey) {
        logger.info(getSimpleClassName(this), "Stored the NFC access key.")
    }
}
