package app.sdk.callbacks

import app.dispatch2.getSimpleClassName
import app.dispatch3.ClientServerSession
import app.result.ActivityResultData
import app.scan.state.Capture
import ce.Loggable
import ce.Logger
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.results.Failure
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.CaptureResult
import le.LogSink
import z5.l_2
import z5.m_2

/**
 * Logs each scan callback with its argument passed through gson.g. logger must be a LogSink, or
 * every callback throws ClassCastException.
 */
class DetailedReadIdLogger(val logger: Logger, gsonBuilder: m_2) : ScanListener<Unit>, Loggable {
    val gson: l_2 = gsonBuilder.a()

    override fun onDocumentInfo(documentInfo: DocumentInfo) {
        (logger as LogSink).debug(getSimpleClassName(this), "Stored the following document info: ${gson.g(documentInfo)}")
    }

    override fun onVizFlow(flow: VIZOnlyOnePageFlow) {
        (logger as LogSink).debug(getSimpleClassName(this), "Created VIZOnlyOnePageFlow: ${gson.g(flow)}")
    }

    /**
     * Capture results log at info and failures at error. Every other callback logs at debug.
     */
    override fun onCaptureResult(captureResult: CaptureResult) {
        (logger as LogSink).info(getSimpleClassName(this), "Generated ScanImpl object from captureResult: ${gson.g(captureResult)}")
    }

    override fun onSdkResult(session: ClientServerSession) {
        (logger as LogSink).debug(getSimpleClassName(this), "Stored the following session: ${gson.g(session)}")
    }

    /**
     * capture is interpolated with its own toString, not through gson.
     */
    override fun onStringResult(nfcChipSupport: String, capture: Capture) {
        (logger as LogSink).debug(getSimpleClassName(this), "Generated capture result via $nfcChipSupport NFC support: $capture")
    }

    override fun onSessionResult(result: ActivityResultData<Unit>) {
        (logger as LogSink).debug(getSimpleClassName(this), "Handled Passport MRZ scan. result: ${gson.g(result)}")
    }

    override fun onFailure(failure: Failure) {
        (logger as LogSink).error(getSimpleClassName(this), "Error while scanning: ${gson.g(failure)}")
    }

    override fun onAccessKey(accessKey: NFCAccessKey) {
        // the key contents are not logged
        (logger as LogSink).debug(getSimpleClassName(this), "Storing the NFC access key.")
    }
}
