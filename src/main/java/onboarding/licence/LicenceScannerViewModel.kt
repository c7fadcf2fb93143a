package onboarding.licence

import accesskey.AccessKeyRepository
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dispatch2.getSimpleClassName
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import logging.Loggable
import logging.Logger
import readid.ReadIDDrivingScanner
import uk.gov.renriria.readid.common.api.model.scan.ScanType

internal class LicenceScannerViewModel(
    private val useCases: LicenceScannerViewModelUseCases,
    override val logger: Logger,
): ViewModel(), Loggable {

    var state = MutableLiveData<LicenceScannerState>()

    private var cleared = true

    override fun onCleared() {
        cleared = true
        // Later writes go to a new LiveData, so observers of the old one get no further updates.
        state = MutableLiveData()
        super.onCleared()
    }

    fun launchScanner(launcher: ActivityResultLauncher<Intent>, scanType: ScanType.DrivingLicence) {
        // Throws ClassCastException unless the wrapped scanner is a ReadIDDrivingScanner.
        val scanner = useCases.startDrivingScan.scanner as ReadIDDrivingScanner
        // Any DrivingLicence scan type other than Front is scanned as the back page.
        val type = if (scanType is ScanType.DrivingLicence.Front) {
            PageType.DRIVING_LICENCE_FRONT
        } else {
            PageType.DRIVING_LICENCE_BACK
        }
        // Throws IllegalArgumentException when no biometric token is stored. Its access token and
        // opaque ID are both required below.
        val biometricToken = requireNotNull(scanner.tokenStore.biometricToken)
        val session = scanner.sessionStore.session
        val flow = VIZOnlyOnePageFlow()
        val context = scanner.context
        // The base URL is made of two string resources
        val baseUrl = context.getString(2131952176) + context.getString(2131952177)
        // With no stored session, the flow is launched without one.
        if (session != null) {
            flow.setReadIDSession(session)
        }
        flow.setBaseURL(baseUrl)
        flow.setOAuthToken(biometricToken.accessToken)
        flow.setOpaqueID(biometricToken.opaqueId)
        // Throws ClassCastException unless the repository is an AccessKeyRepository.
        flow.setAccessKey((scanner.accessKeyRepository as AccessKeyRepository).credentials.accessKey)
        flow.setAllowedPageTypes(type)
        // Only the front page must contain a face image.
        if (type == PageType.DRIVING_LICENCE_FRONT) {
            flow.setFaceImageFeatureRequirement(FeatureRequirement.REQUIRED)
        }
        flow.setInstructionsPlayCount(0)
        flow.setPreventSessionCommit(true)
        flow.setShouldOnlyShowInstructionsOnFirstUse(true)
        flow.setShouldShowVIZConfirmation(false)
        flow.setShouldShowVIZResult(false)
        flow.setShouldAllowScreenshots(context.resources.getBoolean(2131034116))
        flow.setTouchToFocusEnabled(true)
        // Neither page needs an MRZ or QR code, so only the visual zone is read.
        val requirement = FeatureRequirement.NOT_REQUIRED
        flow.setMrzFeatureRequirement(requirement)
        flow.setQrCodeFeatureRequirement(requirement)
        flow.setShouldRequireNoGlareOnDocument(true)
        flow.setShouldRequireNoFingerOnDocument(true)
        flow.setShouldRequireSharpImage(true)
        // A failed launch is only logged with the page type; state is not updated and no result
        // arrives.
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

}
