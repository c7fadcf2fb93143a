/*
 * Receives MRTD read callbacks and turns some of them into NfcEvents sent through trySendEvent,
 * sharing the producer scope and the Cancellable ref with ReadDocumentProducer. Progress runs on a
 * 0 to 100 scale: LDS start reports 20, data group progress maps into 20 to 100, and LDS finished
 * reports 100. Access control, document start, data group start and data group finished are only
 * logged. onDocumentFinished sends the final result and closes the channel, which ends the read in
 * ReadDocumentProducer.
 */
package app.scan3

import passport.reader.ReaderStatus

import android.nfc.Tag

import app.nfcevent.DocumentFinishedEvent
import app.nfcevent.NfcEvent
import app.nfcevent.ProgressEvent
import app.nfcevent.TagFoundEvent
import app.nfcevent.VerificationFinishedEvent
import app.nfcevent.VerificationStartEvent

import com.pelmelin.core.utils.LogUtils
import com.pelmelin.nfc.R

import java.security.spec.KeySpec

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import kotlinx.coroutines.channels.ProducerScope

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDProgressCallback

class ReadProgressReporter(
    private val producerScope: ProducerScope<NfcEvent>,
    private val resultRef: Ref.ObjectRef<Cancellable?>,
) : MRTDProgressCallback {

    override fun onDGProgress(
        session: ReadIDSession?,
        dgNum: Int,
        phase: Int,
        datagroup: Int,
        totalProgress: Int,
        totalDatagroups: Int
    ) {
        LogUtils.i(TAG, "onDGProgress $dgNum")
        LogUtils.i(TAG, "Total bytes: $totalProgress/$totalDatagroups")
        // Only data group 1 (image message) and data groups 2 and 6 (face message) produce a
        // progress event; any other number is logged without being sent.
        val messageRes = when (dgNum) {
            1 -> R.string.mrtd_ic_progress_image
            2, 6 -> R.string.mrtd_ic_progress_face
            else -> null
        }
        // The ratio fills the 80 points above the fixed base of 20; for example 300 of 1200 gives
        // 0.25 times 80, which is 20, so the event reports 40.
        if (messageRes != null) {
            trySendEvent(
                producerScope,
                resultRef,
                ProgressEvent(
                    progress = 20 + (totalProgress.toFloat() / totalDatagroups * 80).roundToInt(),
                    messageRes,
                )
            )
        }
    }

    /**
     * Only logged; the key spec is not used here.
     */
    override fun onAccessControlStart(session: ReadIDSession?, keySpec: KeySpec) {
        LogUtils.i(TAG, "onAccessControlStart")
    }

    override fun onAccessControlFinished(
        session: ReadIDSession?,
        accessKey: KeySpec,
        accessControlStatus: AccessControlStatus,
        readerStatus: ReaderStatus
    ) {
        LogUtils.i(TAG, "onAccessControlFinished: $accessControlStatus")
    }

    override fun onTagFound(session: ReadIDSession?, tag: Tag) {
        LogUtils.i(TAG, "onTagFound: $tag")
        trySendEvent(producerScope, resultRef, TagFoundEvent)
    }

    override fun onVerificationStart(session: ReadIDSession?) {
        LogUtils.i(TAG, "onVerificationStart")
        trySendEvent(producerScope, resultRef, VerificationStartEvent)
    }

    /**
     * The event flag is true only when the reader status is READING; every other status reports
     * false.
     */
    override fun onVerificationFinished(session: ReadIDSession?, readerStatus: ReaderStatus) {
        LogUtils.i(TAG, "onVerificationFinished: $readerStatus")
        trySendEvent(
            producerScope,
            resultRef,
            VerificationFinishedEvent(readerStatus == ReaderStatus.READING)
        )
    }

    override fun onDocumentStart(session: ReadIDSession?, documentType: DocumentType) {
        LogUtils.i(TAG, "onDocumentStart: $documentType")
    }

    override fun onLDSStart(
        session: ReadIDSession?,
        dgLengths: MutableMap<Int, Int>,
        versionNumber: Int,
        sodData: ByteArray?,
        sod: Any?,
        dgData: ByteArray?,
        dg: Any?,
        accessControlStatus: AccessControlStatus,
        verificationStatus: VerificationStatus
    ) {
        LogUtils.i(TAG, "onLDSStart")
        // Sets the starting point of the progress scale before any data group progress arrives.
        trySendEvent(producerScope, resultRef, ProgressEvent(20, R.string.mrtd_ic_progress_image))
    }

    override fun onDGStart(session: ReadIDSession?, dgNum: Int) {
        LogUtils.i(TAG, "onDGStart $dgNum")
    }

    override fun onDGFinished(
        session: ReadIDSession?,
        dgNum: Int,
        dg: ByteArray?,
        readerStatus: ReaderStatus
    ) {
        LogUtils.i(TAG, "onDGFinished $dgNum: $readerStatus")
    }

    override fun onLDSFinished(
        session: ReadIDSession?,
        ldsData: ByteArray?,
        dataGroups: MutableMap<Int, ByteArray>?,
        readerStatus: ReaderStatus
    ) {
        LogUtils.i(TAG, "onLDSFinished: $readerStatus")
        // Reports the top of the scale with the image message once the LDS is done.
        trySendEvent(producerScope, resultRef, ProgressEvent(100, R.string.mrtd_ic_progress_image))
    }

    override fun onDocumentFinished(
        session: ReadIDSession?,
        documentData: ByteArray?,
        dataGroups: MutableMap<Int, ByteArray>?,
        readerStatus: ReaderStatus
    ) {
        LogUtils.i(TAG, "onDocumentFinished: $readerStatus")
        // Counts as success for READING and for FAILED_CAN_CONTINUE; the status code is passed
        // along either way.
        trySendEvent(
            producerScope,
            resultRef,
            DocumentFinishedEvent(
                readerStatus == ReaderStatus.READING || readerStatus == ReaderStatus.FAILED_CAN_CONTINUE,
                readerStatus.code
            )
        )
        // The event is queued before the close, since a send after close would fail; closing runs
        // the awaitClose cleanup that cancels the read and clears the landscape flag.
        producerScope.close()
    }

    companion object {
        private const val TAG = "ReadNFCDocumentUseCase"
    }
}
