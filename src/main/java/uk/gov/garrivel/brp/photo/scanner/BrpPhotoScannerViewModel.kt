/*
 * Sets up and launches a one-page vendor document scan for the BRP flow. startScanner casts the
 * injected DocumentScanner to VendorDocumentScanner, so any other implementation throws
 * ClassCastException. It reads the session, OAuth token, context and access key from that scanner
 * and launches the configured flow through the launcher the fragment supplies. The scan result
 * comes back to the fragment, which hands it to scanner.handleResult. navigation is the event
 * holder the fragment observes and replaces.
 */
package uk.gov.garrivel.brp.photo.scanner

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModel
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.EventLiveData
import logging.AppLogger
import scanning.DocumentScanner
import uk.gov.garrivel.R
import vendor.VendorDocumentScanner

@HiltViewModel
class BrpPhotoScannerViewModel @Inject constructor(
    private val logger: AppLogger,
    val scanner: DocumentScanner,
) : ViewModel() {

    var navigation: EventLiveData = EventLiveData()

    fun startScanner(activityResultLauncher: ActivityResultLauncher<Intent>) {
        // Configures the vendor flow to scan only the back page of the document
        val vendorScanner = scanner as VendorDocumentScanner
        val scannerLogger = vendorScanner.logger
        val session = vendorScanner.sessionRepository.readIdSession
        val oAuthToken = vendorScanner.tokenRepository.oAuthToken
        // A blank token throws IllegalArgumentException before anything is launched.
        require(oAuthToken.isNotBlank())
        val context = vendorScanner.context
        // The base URL is just the domain resource followed by the path resource, with no
        // separator added.
        val baseUrl = context.getString(R.string.readIdDomain) + context.getString(R.string.readIdPath)
        val flow = VIZOnlyOnePageFlow()
        // Without a stored session the flow is left to run without one.
        if (session != null) {
            flow.setReadIDSession(session)
        }
        flow.setAccessKey(vendorScanner.configRepository.config.accessKey)
        flow.setBaseURL(baseUrl)
        flow.setOAuthToken(oAuthToken)
        // Only the back page of a TD1 identity card is accepted.
        flow.setAllowedPageTypes(PageType.IDENTITY_CARD_TD1_BACK)
        flow.setInstructionsPlayCount(0)
        flow.setPreventSessionCommit(true)
        flow.setShouldOnlyShowInstructionsOnFirstUse(false)
        flow.setShouldShowVIZConfirmation(false)
        flow.setShouldShowVIZResult(false)
        flow.setShouldAllowScreenshots(context.resources.getBoolean(R.bool.enable_readid_screenshots))
        flow.setTouchToFocusEnabled(true)
        // The MRZ must be read and checked for access control, while the face image, QR code,
        // glare, finger and sharpness checks are all switched off.
        flow.setMrzFeatureRequirement(FeatureRequirement.REQUIRED)
        flow.setMrzValidation(MRZValidation.ACCESS_CONTROL)
        flow.setFaceImageFeatureRequirement(FeatureRequirement.NOT_REQUIRED)
        flow.setQrCodeFeatureRequirement(FeatureRequirement.NOT_REQUIRED)
        flow.setShouldRequireNoGlareOnDocument(false)
        flow.setShouldRequireNoFingerOnDocument(false)
        flow.setShouldRequireSharpImage(false)
        try {
            activityResultLauncher.launch(ReadIDUI.createIntent(context, flow))
            scannerLogger.debug(vendorScanner.logTag, "Launched vendor document scanning flow")
        } catch (e: ActivityNotFoundException) {
            scannerLogger.error(vendorScanner.logTag, "Couldn't navigate to the ReadID BRP MRZ Scanner!", e)
        }
        logger.debug("BrpPhotoScannerViewModel", "Requested Photo document scan")
    }

    override fun onCleared() {
        super.onCleared()

        // viewModelScope is already cancelled at this point, so the reset runs in a separate
        // main-thread scope that outlives this view model.
        CoroutineScope(Dispatchers.Main).launch {
            scanner.reset()
        }
    }
}
