/*
 * Shows the passport photo scanning screen: on the first creation it builds and launches a ReadID
 * single-page scan of the passport data page, and it turns journey options into navigation. The
 * scan result comes back through the launcher registered in onViewCreated and goes to
 * viewModel.processResponse. Options reach navigate from two places: the view model's
 * navigationState and the network error dialog's fragment result. After each option, navigate
 * swaps navigationState for a fresh LiveData and observes that instead, so an option already
 * handled is not delivered again.
 */
package uk.gov.garrivel.passport.photo.scanner

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections

import analytics.AnalyticsEvent

import base.BaseFragment

import bindings.PassportPhotoScannerBinding

import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow

import dagger.hilt.android.AndroidEntryPoint

import helpers.getErrorPrefix

import javax.inject.Inject

import logging.AppLogger

import navigation.NavigationCompanion

import options.JourneyOption
import options.JourneyOptionHandler

import permissions.PermissionConditions

import photoscanner.PassportPhotoScannerNavOption
import photoscanner.PassportPhotoScannerNavigationState
import photoscanner.PassportPhotoScannerRouter

import routing.navigateTo

import scanning.StartPassportImageScan

import tracking.AnalyticsLogger

import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption

@AndroidEntryPoint
class PassportPhotoScannerFragment : BaseFragment(), JourneyOptionHandler {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! access only holds between
     * those two calls.
     */
    private var binding: PassportPhotoScannerBinding? = null

    /**
     * Not injected: it is created in onViewCreated, and navigate reads it, so navigate must not
     * run before onViewCreated.
     */
    lateinit var navigationRouter: PassportPhotoScannerRouter

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    /**
     * Registered against the injected registry in onViewCreated, and used only for the
     * first-launch scan.
     */
    private lateinit var readIDResultLauncher: ActivityResultLauncher<Intent>

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val viewModel: PassportPhotoScannerViewModel by viewModels()

    private val _tag = PassportPhotoScannerFragment::class.java.simpleName
    private val _navigationState = PassportPhotoScannerNavigationState()

    private val webUrlViewModel: WebUrlViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PassportPhotoScannerBinding.inflate(inflater, container, false)

        // The first lambda ignores its input and the second forwards the chosen option to
        // navigate. The listener is cleared in onDestroyView, so each new view registers it again.
        setFragmentResultListener(
            "ErrorNetworkRecoverableDialog.buttonResult",
            ErrorScreenOption.buttonResultListener({}, { option -> navigate(option) }),
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        clearFragmentResultListener("ErrorNetworkRecoverableDialog.buttonResult")
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigationRouter = PassportPhotoScannerRouter()

        // Whatever the ReadID activity returns is handed straight to viewModel.processResponse.
        readIDResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry,
            viewModel::processResponse,
        )

        // Observing with viewLifecycleOwner drops this observer when the view is destroyed.
        viewModel.navigationState.observe(viewLifecycleOwner) { option ->
            navigate(option)
        }

        // The flag lives in the view model, so a recreated view does not start a second scan; it
        // is cleared at the end of this block.
        if (viewModel.isFirstLaunch) {
            analyticsLogger.logEvents(
                permissionConditions,
                AnalyticsEvent.pageView(_tag, "PP_PHOTO_POSITION", DocumentType.NFC_PASSPORT),
            )

            val startPassportImageScan = viewModel.startPassportImageScan
            val launcher = readIDResultLauncher
            val scanner = startPassportImageScan.readIDScanner
            val readIDSession = scanner.readIDSessionStore.readIDSession
            val zallaNia = scanner.zallaNiaStore.zallaNia
            // A blank session ID throws IllegalArgumentException here, before any part of the flow
            // is built.
            require(zallaNia.isNotBlank()) {
                "Arrived at Passport Photo scanning before having access to the Biometric Session ID (zallaNia)."
            }
            val context = scanner.context
            // The two resources are joined as they are, with no separator added between them.
            val baseUrl = context.getString(R.string.readIdDomain) + context.getString(R.string.readIdPath)
            val flow = VIZOnlyOnePageFlow()
            // An existing ReadID session is passed on only when the store holds one; otherwise the
            // flow is left without one.
            if (readIDSession != null) {
                flow.setReadIDSession(readIDSession)
            }
            flow.setAccessKey(scanner.readIDConfig.credentials.accessKey)
            flow.setBaseURL(baseUrl)
            flow.setOAuthToken(zallaNia)
            flow.setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT)
            // -1: the instructions animation keeps repeating
            flow.setInstructionsPlayCount(-1)
            flow.setPreventSessionCommit(true)
            flow.setShouldOnlyShowInstructionsOnFirstUse(false)
            flow.setShouldShowVIZConfirmation(false)
            flow.setShouldShowVIZResult(false)
            flow.setShouldAllowScreenshots(context.resources.getBoolean(R.bool.enable_readid_screenshots))
            flow.setDebugEnabled(false)
            flow.setTouchToFocusEnabled(true)
            // The MRZ is required and validated at access-control level, while the face image and
            // the QR code are not required.
            flow.setMrzFeatureRequirement(FeatureRequirement.REQUIRED)
            flow.setMrzValidation(MRZValidation.ACCESS_CONTROL)
            val requirement = FeatureRequirement.NOT_REQUIRED
            flow.setFaceImageFeatureRequirement(requirement)
            flow.setQrCodeFeatureRequirement(requirement)
            // The glare, finger and sharpness checks are all turned off for this scan.
            flow.setShouldRequireNoGlareOnDocument(false)
            flow.setShouldRequireNoFingerOnDocument(false)
            flow.setShouldRequireSharpImage(false)
            // The customizer runs after every setting above, so it can override any of them.
            scanner.flowCustomizer.customize(flow)
            // If no activity handles the intent, the error is logged and execution carries on. The
            // "Started" info log is still written and isFirstLaunch is still cleared, so no retry
            // happens on view recreation.
            try {
                launcher.launch(ReadIDUI.createIntent(context, flow))
            } catch (e: ActivityNotFoundException) {
                scanner.logger.error(scanner.tag, "Couldn't navigate to the ReadID Passport MRZ Scanner!", e)
            }
            startPassportImageScan.logger.info(
                StartPassportImageScan::class.java.simpleName,
                "Started Passport image scan"
            )

            viewModel.isFirstLaunch = false
        }
    }

    /**
     * The privacy URL model and the error prefix are built on every call, whatever the option,
     * although only the confirm-another-way branch uses them.
     */
    override fun navigate(option: JourneyOption) {
        logger.debug(_tag, "Navigation option received: $option")

        val router = navigationRouter
        var scope: NavDirections? = null
        val model = webUrlViewModel.updateAndGetDataPrivacyUrl(
            requireContext(),
            "PP_ANR_PHOTOINSTRUCTION_CNFRMIDEN",
            "passport_image_scanner",
            true,
        )
        val errorPrefix = requireContext().getErrorPrefix("passport_image_scanner")
        // Each branch copies a direction from the router. Any option not listed leaves scope null,
        // so nothing is navigated, but the LiveData is still reset below.
        when (option) {
            PassportPhotoScannerRouter.confirmAnotherWayOption ->
                scope = NavigationCompanion.actionToConfirmIdentityAnotherWay(model, errorPrefix)
            PassportPhotoScannerNavOption.Next -> scope = router.nextDirections
            PassportPhotoScannerNavOption.Cancel -> scope = router.cancelDirections
            PassportPhotoScannerNavOption.Retry -> scope = router.retryDirections
            PassportPhotoScannerNavOption.Back -> scope = router.backDirections
            PassportPhotoScannerNavOption.Error -> scope = router.errorDirections
            else -> Unit
        }

        if (scope != null) {
            navigateTo(scope)
        }

        // Replacing the view model's LiveData means a value the old instance still holds is not
        // replayed to the observer added below.
        viewModel.navigationState.removeObservers(viewLifecycleOwner)
        viewModel.navigationState = MutableLiveData()
        viewModel.navigationState.observe(viewLifecycleOwner) { nextOption ->
            navigate(nextOption)
        }
    }
}
