/*
 * Runs one page of a driving-licence scan. launchScanner builds a single-page capture flow from
 * the injected scanner's session, token and access key, then starts the scanning activity. The
 * callback from scanResultHandler passes the activity result to processResult. processResult turns
 * the capture into a ScanImpl, stores it through the front or back use case, and posts an accepted
 * or rejected verdict to state. Each page is its own launch, and a client-server session found in
 * a result is saved to the scanner's session repository.
 */
package onboarding.licence

import accesskey.AccessKeyRepository
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dispatch3.ClientServerSession
import logging.getSimpleClassName
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import licence.LicenceScanState as LicenceScannerState
import licence.ScanAccepted
import licence.ScanRejected
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion
import readid.ReadIdResultFactory as ReadIDDrivingScanner
import scan.ScanImpl
import logging.Loggable
import logging.Logger
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.ScanCapture

internal class LicenceScannerViewModel(
    private val useCases: LicenceScannerViewModelUseCases,
    val logger: Logger,
): ViewModel(), Loggable {

    /**
     * Holds the last verdict from processResult. It is written through value, so it must be set on
     * the main thread.
     */
    var state = MutableLiveData<LicenceScannerState>()

    var cleared = true

    override fun onCleared() {
        cleared = true
        // Swapping in a fresh LiveData means observers still attached to the old one get no
        // further values.
        state = MutableLiveData()
        super.onCleared()
    }

    fun launchScanner(launcher: ActivityResultLauncher<Intent>, scanType: ScanType.DrivingLicence) {
        // The cast throws ClassCastException unless the wrapper holds a ReadIDDrivingScanner.
        val scanner = useCases.startDrivingScan.drivingScanner as ReadIDDrivingScanner
        // Any driving-licence type other than Front is mapped to the back page.
        val type = if (scanType is ScanType.DrivingLicence.Front) {
            PageType.DRIVING_LICENCE_FRONT
        } else {
            PageType.DRIVING_LICENCE_BACK
        }
        // requireNotNull throws IllegalArgumentException before anything launches when no token is
        // stored.
        val biometricToken = requireNotNull(scanner.vendorSessionRepository.zallaNia)
        val session = scanner.readIdSessionRepository.readIdSession
        val flow = VIZOnlyOnePageFlow()
        val context = scanner.context
        // The base URL is made of two string resources
        val baseUrl = context.getString(2131952176) + context.getString(2131952177)
        // Without a stored session, readIDSession is left unset on the flow.
        if (session != null) {
            flow.readIDSession = session
        }
        flow.baseURL = baseUrl
        flow.oAuthToken = biometricToken.accessToken
        flow.opaqueID = biometricToken.opaqueId
        flow.accessKey = (scanner.accessKeyRepository as AccessKeyRepository).credentials.accessKey
        flow.setAllowedPageTypes(type)
        // Only the front page demands a face image. The back keeps the flow's own face
        // requirement.
        if (type == PageType.DRIVING_LICENCE_FRONT) {
            flow.setFaceImageFeatureRequirement(FeatureRequirement.REQUIRED)
        }
        flow.instructionsPlayCount = 0
        flow.preventSessionCommit = true
        flow.shouldOnlyShowInstructionsOnFirstUse = true
        flow.setShouldShowVIZConfirmation(false)
        flow.setShouldShowVIZResult(false)
        flow.shouldAllowScreenshots = context.resources.getBoolean(2131034116)
        flow.setTouchToFocusEnabled(true)
        // MRZ and QR codes are not required, so a licence without them can still be captured.
        val requirement = FeatureRequirement.NOT_REQUIRED
        flow.setMrzFeatureRequirement(requirement)
        flow.setQrCodeFeatureRequirement(requirement)
        // These three checks yield the finger, glare and sharpness criteria that processResult
        // later requires to have PASSED.
        flow.setShouldRequireNoGlareOnDocument(true)
        flow.setShouldRequireNoFingerOnDocument(true)
        flow.setShouldRequireSharpImage(true)
        try {
            launcher.launch(ReadIDUI.createIntent(context, flow))
        } catch (e: ActivityNotFoundException) {
            scanner.logger.error(
                getSimpleClassName(scanner),
                "Couldn't navigate to the ReadID Driving Scanner!: $type",
                e,
            )
        }
    }


    /** The launcher's callback for one page: hands its result to [processResult]. */
    fun scanResultHandler(scanType: ScanType.DrivingLicence) =
        ActivityResultCallback<ActivityResult> { processResult(it, scanType) }

    /**
     * Stores the page the scanner captured under [scanType] and posts whether it can be used: the
     * front must show a face (one that could not be checked passes degraded), the back must not,
     * and any failed glare, finger or sharpness check rejects the page. A cancelled or empty scan
     * posts NOT_CAPTURED.
     */
    fun processResult(result: ActivityResult, scanType: ScanType.DrivingLicence) {
        // Results are read through a different use case than the one launchScanner used, and the
        // same cast rule applies.
        val scanner = useCases.getDrivingScannerResults.scanner as ReadIDDrivingScanner
        scanner.logger.info("DrivingScannerImpl", "Result returned in callback")
        // Stays Uncaptured for a cancelled result, any other result code, or an OK result that
        // carries neither page.
        var capture: ScanCapture = ScanCapture.Uncaptured
        if (result.resultCode == Activity.RESULT_OK) {
            val vizResult = ReadIDUI.getResult(VIZResult::class.java, result.data)
            // Only a client-server session is kept for the commit after the back page.
            (vizResult?.readIDSession as? ClientServerSession)?.let { scanner.readIdSessionRepository.setReadIdSession(it) }
            val front = vizResult?.frontCaptureResult
            val back = vizResult?.backCaptureResult
            // When both pages are present, the front wins.
            when {
                front != null -> capture = ScanCapture.Capture(toScan(front, ScanType.DrivingLicence.Front))
                back != null -> capture = ScanCapture.Capture(toScan(back, ScanType.DrivingLicence.Back))
                else -> scanner.logger.error(getSimpleClassName(scanner), "Error finding DL capture form result")
            }
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            // A cancel only logs the reason. It then falls through to the NOT_CAPTURED path below.
            scanner.logger.error(getSimpleClassName(scanner), "Error while scanning: ${ReadIDUI.getFailure()?.failureReason?.name}")
        }
        // A capture whose scan is not a ScanImpl is also treated as not captured.
        val scan = (capture as? ScanCapture.Capture)?.scan as? ScanImpl
        if (scan == null) {
            logger.error(getSimpleClassName(this), "DL Scan was not captured!")
            state.value = ScanRejected.NOT_CAPTURED
            return
        }
        // The requested page, not the one the scanner found, decides where the capture is kept.
        if (scanType == ScanType.DrivingLicence.Front) useCases.setFrontScan(scan) else useCases.setBackScan(scan)
        val face = scan.faceImageFeature?.result
        // The verdict follows the page the scanner reported. So a front that is requested but
        // returned as back is stored as front, yet judged by the back rule.
        var outcome: LicenceScannerState = if (scan.scanType == ScanType.DrivingLicence.Front) {
            when (face) {
                null, Feature.Result.FAILED -> ScanRejected.POOR_QUALITY
                Feature.Result.UNKNOWN -> ScanAccepted(true)
                else -> ScanAccepted(false)
            }
        } else if (face != Feature.Result.PASSED) ScanAccepted(false) else ScanRejected.POOR_QUALITY
        // A criterion missing from the capture is null and so counts as failing. For example, a
        // front with face PASSED but glare FAILED first gets ScanAccepted(false), which is then
        // replaced by POOR_QUALITY.
        if (listOf(scan.fingerCriterion, scan.glareCriterion, scan.sharpnessCriterion).any { it != QualityCriterion.Result.PASSED }) {
            outcome = ScanRejected.POOR_QUALITY
        }
        state.value = outcome
    }

    /**
     * Each criterion is reduced to its result, so an absent criterion becomes null. The face
     * feature is kept whole so processResult can read its result.
     */
    private fun toScan(capture: CaptureResult, scanType: ScanType) = ScanImpl(
        capture.faceImageFeature,
        capture.noFingerOnDocumentQualityCriterion?.result,
        capture.documentImage,
        capture.noGlareOnDocumentQualityCriterion?.result,
        scanType,
        capture.sharpImageQualityCriterion?.result,
    )
}
