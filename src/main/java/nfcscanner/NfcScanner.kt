/*
 * Turns the result of the ReadID chip-reading activity into one navigation option for the
 * residence permit scanning screen. onBrpLaunched reads the activity result and stores a good read
 * in the session dependencies: the ReadID session, plus the chip data for the confirmation. It
 * then emits exactly one option through navigationEvents. The session listener must be the
 * SessionDependencies object, because every call casts it.
 */
package nfcscanner

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import app.dispatch3.ClientServerSession
import app.session.SessionDependencies
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.FailureReason
import com.pelmelin.nfc.results.NFCResult
import dates.DateFormatter
import listener.SessionListener
import livedata.EventLiveData
import logging.Loggable
import logging.Logger
import logging.getSimpleClassName
import navigation.NavigationOption
import nfcresult.NfcScanSuccess
import uk.gov.renriria.repositories.api.chipDocument.nfc.scan.NfcScan
import uk.gov.renriria.sdk.brp.nfc.scanner.ScanStepNavigationOption
import uk.gov.renriria.sdk.brp.nfc.scanner.ScanStepType

/**
 * The view model of the residence permit's chip-scanning screen: it holds the session listener of
 * the screen component (the session dependencies the chip read is launched with), and turns the
 * read's answer into the screen's navigation option.
 */
class NfcScanner(
    val logger: Logger,
    val sessionListener: SessionListener,
) : ViewModel(), Loggable {
    /** The options the screen navigates by; the screen replaces it once an option is handled. */
    var navigationEvents = EventLiveData<NavigationOption>()

    /** Whether the screen launches the chip read when its view is created. */
    var sdkAlreadyLaunched = true

    /**
     * The cast throws ClassCastException when the listener passed in is any other SessionListener.
     */
    val sessionDependencies: SessionDependencies
        get() = sessionListener as SessionDependencies

    /**
     * The chip read's answer. A read chip with its holder's data and face is kept for the
     * confirmation (with its ReadID session); a skipped reading, a refused access control, a
     * missing chip and any other failure each lead to their own option; no answer at all is a
     * cancelled step.
     */
    fun onBrpLaunched(result: ActivityResult) {
        // The cast happens up front, so a wrong listener fails even on the failure branches, which
        // never use deps.
        val deps = sessionDependencies
        val option: NavigationOption = if (result.resultCode == Activity.RESULT_OK) {
            // An OK result can still lack an NFCResult, a session, its content or a face image;
            // any gap is logged and treated as a cancel.
            val nfcResult = ReadIDUI.getResult(NFCResult::class.java, result.data)
            val content = nfcResult?.readIDSession?.documentContent
            val faceImage = nfcResult?.faceImage
            if (content == null || faceImage == null) {
                logger.error(getSimpleClassName(this), "Unable to obtain NFC results!")
                ScanStepType.SCAN_CANCEL
            } else {
                // as? stores null rather than throwing when the session is not a
                // ClientServerSession.
                deps.readIdSession.setReadIdSession(nfcResult.readIDSession as? ClientServerSession)
                // The dates are formatted only when present; a missing date stays null in the
                // scan.
                deps.chippedDocNfcSession.mrzState = NfcScanSuccess(
                    NfcScan(
                        content.nameOfHolder,
                        content.interpretedDateOfBirth?.let { DateFormatter.formatDate(it) },
                        content.interpretedDateOfExpiry?.let { DateFormatter.formatDate(it) },
                        content.interpretedIssuingCountry,
                        faceImage,
                    ),
                )
                ScanStepType.SCAN_START
            }
        } else {
            // A result other than OK asks ReadIDUI for the failure it holds; no failure at all
            // becomes SCAN_CANCEL.
            val failure = ReadIDUI.getFailure()
            when {
                failure == null -> ScanStepType.SCAN_CANCEL
                // The reader found no chip (the person says so and leaves the reading): its own error.
                failure.failureReason == FailureReason.NO_CHIP -> ScanStepType.SCAN_RETRY
                // didUserSkip is tested only after NO_CHIP, so a skipped reading with no chip
                // still gives SCAN_RETRY, not SCAN_DONE.
                failure.didUserSkip() -> ScanStepType.SCAN_DONE
                // Access control refusals are checked after the skip test; any remaining reason is
                // wrapped with its FailureReason.
                failure.failureReason == FailureReason.NFC_ACCESS_CONTROL_ERROR -> ScanStepType.SCAN_ERROR
                else -> ScanStepNavigationOption(failure.failureReason)
            }
        }
        logger.debug(getSimpleClassName(this), "Converted the chip read's answer to '$option'")
        // Exactly one option is posted per call, after the log line records which one was chosen.
        navigationEvents.setValue(option)
    }
}
