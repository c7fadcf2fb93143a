/*
 * Turns the capture activity's result into a PassportOption and posts it to enableNavMenu. Along
 * the way it records what it learns through the coordinator's session writer, its ReadID session
 * store and its event logger. scanLogger.scanner must be an NfcFlowCoordinator, or the cast throws
 * ClassCastException. Every outcome passes the raw result to onSessionResult before the option is
 * posted.
 */
package uk.gov.renriria.sdk.passport.photo.scanner

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.dispatch3.ClientServerSession
import app.result.ActivityResultData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.FailureReason
import com.pelmelin.mrz.results.VIZResult
import logging.getSimpleClassName
import nfc.flow.NfcFlowCoordinator
import passportscan.PassportScanViewModel
import photoscanner.PassportOption
import scan.ScanImpl
import uk.gov.renriria.readid.common.api.model.scan.ScanType

/**
 * The capture's answer to the passport photo scanner. A captured data page is kept for the session
 * (with the ReadID session, the chip's access key and the document info it came with) and goes on
 * to its confirmation; a cancelled capture goes back; anything else is an error.
 */
fun PassportScanViewModel.onActivityResult(result: ActivityResult) {
    val scanner = scanLogger.scanner as NfcFlowCoordinator
    val listener = scanner.eventLogger
    val option = if (result.resultCode == Activity.RESULT_OK) {
        val vizResult = ReadIDUI.getResult(VIZResult::class.java, result.data)
        val capture = vizResult?.frontCaptureResult
        // RESULT_OK without a VIZ result or a front capture is logged and treated as an error, and
        // nothing is stored.
        if (capture == null) {
            scanner.logger.error(getSimpleClassName(scanner), "Unable to obtain VIZ results!")
            PassportOption.Error("No capture")
        } else {
            // The access key, document info and session are each stored and logged only when
            // present. A session that is not a ClientServerSession is ignored.
            vizResult.nfcAccessKey?.let {
                scanner.alroLioSessionWriter.accessKey = it
                listener.onAccessKey(it)
            }
            vizResult.documentInfo?.let {
                scanner.alroLioSessionWriter.documentInfo = it
                listener.onDocumentInfo(it)
            }
            (vizResult.readIDSession as? ClientServerSession)?.let {
                scanner.readIdSession.setReadIdSession(it)
                listener.onSdkResult(it)
            }
            listener.onCaptureResult(capture)
            setScanResult(
                ScanImpl(
                    capture.faceImageFeature,
                    capture.noFingerOnDocumentQualityCriterion?.result,
                    capture.documentImage,
                    capture.noGlareOnDocumentQualityCriterion?.result,
                    ScanType.Passport.Photo,
                    capture.sharpImageQualityCriterion?.result,
                ),
            )
            PassportOption.Captured
        }
    } else {
        // Any result code other than RESULT_OK asks ReadID for the failure. No failure gives an
        // error, a user cancel goes back, and any other reason becomes an error named after its
        // FailureReason constant.
        val failure = ReadIDUI.getFailure()
        failure?.let { listener.onFailure(it) }
        when (failure?.failureReason) {
            null -> PassportOption.Error("Unable to obtain ReadID failure")
            FailureReason.USER_CANCELLED -> PassportOption.Back
            else -> PassportOption.Error(failure.failureReason.name)
        }
    }
    listener.onSessionResult(ActivityResultData(result.data, result.resultCode))
    enableNavMenu.value = option
}
