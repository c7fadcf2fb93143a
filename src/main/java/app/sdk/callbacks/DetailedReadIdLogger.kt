/*
 * Implements ScanListener by writing one log line per scan callback, most of them at debug level.
 * Each argument object is serialized with a single Gson built from the injected builder, so the
 * builder's settings decide how documents, sessions, results and failures appear in the log.
 * onCaptureResult logs at info and onFailure at error. onStringResult prints capture through its
 * own string form, not through Gson.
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
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Logs each scan callback with its argument passed through gson.g.
 */
class DetailedReadIdLogger(val logger: Logger, gsonBuilder: GsonBuilder) : ScanListener, Loggable {
    /**
     * Created once at construction, so changes made to the builder afterwards do not affect this
     * instance.
     */
    val gson: Gson = gsonBuilder.create()

    override fun onDocumentInfo(documentInfo: DocumentInfo) {
        // The document info is serialized in full, so the log holds every field that Gson can
        // reach on it.
        logger.debug(getSimpleClassName(this), "Stored the following document info: ${gson.toJson(documentInfo)}")
    }

    override fun onVizFlow(flow: VIZOnlyOnePageFlow) {
        logger.debug(getSimpleClassName(this), "Created VIZOnlyOnePageFlow: ${gson.toJson(flow)}")
    }

    override fun onCaptureResult(captureResult: CaptureResult) {
        logger.info(getSimpleClassName(this), "Generated ScanImpl object from captureResult: ${gson.toJson(captureResult)}")
    }

    override fun onSdkResult(session: ClientServerSession) {
        logger.debug(getSimpleClassName(this), "Stored the following session: ${gson.toJson(session)}")
    }

    override fun onStringResult(nfcChipSupport: String, capture: Capture) {
        logger.debug(getSimpleClassName(this), "Generated capture result via $nfcChipSupport NFC support: $capture")
    }

    override fun onSessionResult(result: ActivityResultData) {
        logger.debug(getSimpleClassName(this), "Handled Passport MRZ scan. result: ${gson.toJson(result)}")
    }

    override fun onFailure(failure: Failure) {
        // The whole failure object is serialized at error level, unlike the summary logger, which
        // logs failure at info through its string form.
        logger.error(getSimpleClassName(this), "Error while scanning: ${gson.toJson(failure)}")
    }

    override fun onAccessKey(accessKey: NFCAccessKey) {
        // the key contents are not logged
        logger.debug(getSimpleClassName(this), "Storing the NFC access key.")
    }
}
