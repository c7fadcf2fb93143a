package scanner.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import app.dispatch3.ClientServerSession
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.mrz.results.VIZResult
import corefeatures.CoreFeature
import livedata.EventLiveData
import logging.Loggable
import logging.Logger2
import logging.getSimpleClassName
import navigation.NavigationOption
import scan.ScanImpl
import uk.gov.renriria.repositories.api.scan.ScanCapture
import scannerdeps.ScannerDependencies
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import scanresult.ScanResultStore as NfcState

/**
 * The residence permit photo scanner's view model: the scanner dependencies that the screen
 * launches the capture with, and the capture's answer turned into the screen's navigation option.
 */
class ScannerViewModel(
    val logger: Logger2,
    val documentScanner: NfcState,
) : ViewModel(), Loggable {
    /** The options the screen navigates by; the screen replaces it once an option is handled. */
    var navigationOptionEvent = EventLiveData<NavigationOption>()

    /** Whether the screen sends its screen view when it resumes. */
    var shouldSendScreenViewEvent = true

    /**
     * The capture's answer: what it read is kept for the chip read and the confirmation, and the
     * option it leads to is posted. A cancelled capture leaves it; any other failure is a scan
     * failure.
     */
    fun handleScanResult(result: ActivityResult) {
        val scanner = documentScanner as ScannerDependencies
        val option = if (result.resultCode == Activity.RESULT_OK) {
            ReadIDUI.getResult(VIZResult::class.java, result.data)?.let { keep(scanner, it) }
                ?: NavigationOptions.NAVIGATE_TO_GENERIC_ERRORS
        } else {
            when (ReadIDUI.getFailure()?.failureReason) {
                null -> NavigationOptions.NAVIGATE_TO_GENERIC_ERRORS
                FailureReason.USER_CANCELLED -> NavigationOptions.NAVIGATE_TO_DOCUMENT_NOT_DETECTED
                else -> NavigationOptions.NAVIGATE_TO_SCAN_FAILURES
            }
        }
        logger.debug(getSimpleClassName(this), "Updated navOption to: $option")
        navigationOptionEvent.setValue(option)
    }

    /**
     * Keeps the chip's access key, the document info, the ReadID session and the chip support,
     * then checks the permit: it must have a chip, its document code must be IR (or CR with the BRC
     * feature on) and its holder's given names at least two letters; its back page is then kept.
     */
    private fun keep(scanner: ScannerDependencies, result: VIZResult): NavigationOptions {
        val repository = scanner.documentRepository
        result.nfcAccessKey?.let { repository.accessKey = it }
        result.documentInfo?.let { repository.documentInfo = it }
        (result.readIDSession as? ClientServerSession)?.let { scanner.readIdSessionRepository.setReadIdSession(it) }
        repository.chipSupport = result.nfcChipSupport ?: NFCChipSupport.UNKNOWN
        if (result.nfcChipSupport == NFCChipSupport.NO_NFC_CHIP || result.nfcChipSupport == NFCChipSupport.UNSUPPORTED) {
            return NavigationOptions.NAVIGATE_TO_CANT_USE_YOUR_ID
        }
        val lines = result.mrzData?.lines
        val code = lines?.getOrNull(0)
        if (!code.isNullOrBlank() && !code.startsWith("IR") &&
            !(code.startsWith("CR") && scanner.scanSource.featureFlags.hasAllFlags(CoreFeature.BRC))
        ) {
            return NavigationOptions.NAVIGATE_TO_REJECTED_DOCUMENTS
        }
        // "SMITH<<JOHN<<<" names JOHN; "SMITH<<J<<<" and a missing line don't pass.
        val givenNames = lines?.getOrNull(2)?.split("<<")?.getOrNull(1)?.substringBefore("<")
        if (givenNames == null || givenNames.length < 2) return NavigationOptions.NAVIGATE_TO_VERIFICATION_ERROR
        val capture = result.backCaptureResult ?: return NavigationOptions.NAVIGATE_TO_GENERIC_ERRORS
        scanner.scanRepository.capture = ScanCapture.Capture(
            ScanImpl(
                null,
                capture.noFingerOnDocumentQualityCriterion?.result,
                capture.documentImage,
                capture.noGlareOnDocumentQualityCriterion?.result,
                ScanType.BiometricResidencePermit.Photo,
                capture.sharpImageQualityCriterion?.result,
            ),
        )
        return NavigationOptions.NAVIGATE_TO_LOADING_WITH_BRP_PROGRESS
    }
}
