package app.allavo.status

import android.util.Log
import app.helpers.PassportReader
import java.io.Serializable
import java.util.logging.Level
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.NfcReadAnalyticsLogger
import mrtd.fields.MrtdReader
import mrtd.fields.MrzNameParser
import passport.nfc.NfcState
import passport.nfc.ReaderStartTime
import passport.reader.BouncyCastleSecurityProvider
import passport.reader.ReaderConfig
import passport.reader.ReaderStatus
import w8.e_2

class ReadingTask(val task: ConcurrentReadingTask, val mode: Int) : Runnable {
    override fun run() {
        // Mode 0 only picks the parser by document type; every other mode reads the document.
        when (mode) {
            0 -> {
                Log.i("ConcurrentReadingTask", "DocumentType = ${task.documentType}")
                // A null or unsupported document type throws IllegalStateException.
                when (task.mrtdReadRequest.documentType) {
                    DocumentType.ICAO_MRTD ->
                        task.icaoData = MrzNameParser()
                    DocumentType.EU_EDL ->
                        task.edlData = MrtdReader()
                    null ->
                        throw IllegalStateException("Document type is null")
                    else ->
                        throw IllegalStateException("Unsupported document type: ${task.documentType}")
                }
            }
            else ->
                readDocument()
        }
    }

    private fun readDocument() {
        val readIDSession: ReadIDSession = task.readIDSession
        val startTime: ReaderStartTime = task.readerStartTime
        val readRequest: MRTDReadRequest = task.mrtdReadRequest
        val analytics: NfcReadAnalyticsLogger = task.analyticsLogger
        // Only failure paths report a status, always FAILED_FATAL.
        val status: ReaderStatus = ReaderStatus.FAILED_FATAL
        var resumeReadingState: Serializable? = null
        var prevProvider: Int? = null
        try {
            // The previous provider value is kept and restored in finally; if install throws,
            // nothing is uninstalled.
            prevProvider = BouncyCastleSecurityProvider.install()
            Thread.currentThread().priority = Thread.MAX_PRIORITY // Lowest is 1, highest is 10, default is 5
            val persoTerminal: e_2? = e_2.d(task.isoDep)
            // Without a terminal the read ends here and is reported as failed without an
            // exception.
            if (persoTerminal == null) {
                Log.e("ConcurrentReadingTask", "Could not build service from IsoDep")
                analytics.logChipRead(readRequest, status, startTime, task.documentStartTime)
                analytics.sendLogs()
            } else {
                task.readConfig = task.createReaderConfig(readRequest, task.initialBytes)
                val validationConfig: ReaderConfig =
                    ConcurrentReadingTask.createVerificationConfig(readRequest)
                // Stored state is only loaded when resuming is allowed; otherwise null is passed.
                if (readRequest.allowResumeNFCReading) {
                    resumeReadingState =
                        (ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState") as? NfcState ?: NfcState()).stateData
                }
                PassportReader(task.trustStore, task.callbackRunner).also { task.transceiver = it }
                    .readDocument(
                        persoTerminal,
                        readRequest.accessKeySpec,
                        task.readConfig,
                        validationConfig,
                        task,
                        task.errorState,
                        resumeReadingState
                    )
            }
        } catch (ex: Exception) {
            Log.w("ConcurrentReadingTask", "Exception in reading task", ex)
            val level: Level = Level.SEVERE
            analytics.logThrowable(level, ex)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, ex, level.name)
            // Walks the cause chain; the first exception with an empty or whitespace message logs
            // the abnormal pattern once. Null messages do not count.
            var current: Throwable = ex
            while (true) {
                val cause = current.cause
                if (current.message?.isBlank() == true) {
                    analytics.remoteLogger.logNFCServiceAbnormalPatternDetected(true)
                    break
                }
                if (cause == null) {
                    break
                }
                current = cause
            }
            analytics.logChipRead(readRequest, status, startTime, task.documentStartTime)
            analytics.sendLogs()
        } finally {
            prevProvider?.also {
                // Restored whether reading succeeded or threw.
                BouncyCastleSecurityProvider.uninstall(it)
            }
        }
    }
}
