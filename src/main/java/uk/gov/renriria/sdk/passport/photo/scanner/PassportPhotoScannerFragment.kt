/*
 * Hosts the passport photo scan: on each new view it configures a single-page document scan and
 * launches it through an activity result launcher, and the result is handed to the view model. The
 * view model's shouldStartPhotoScan flag decides whether a launch happens, so recreating the view
 * does not start a second scan. Navigation options observed from the view model's enableNavMenu
 * are mapped to destinations, and each one re-arms the flag. An error option opens a recoverable
 * error dialog, and that dialog's buttons come back through a fragment result listener that can
 * relaunch the scan or finish the activity.
 */
package uk.gov.renriria.sdk.passport.photo.scanner

import app.concurrency.AbstractAnalyticsTracker as AnalyticsHandler
import app.analytics.ToggleControl
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.di.factories.ActivityScope
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.GeneratedComponentManager
import app.ui.binding.ProgressItemBinding
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import dagger.hilt.android.AndroidEntryPoint
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import logging.Logger
import logging.getSimpleClassName
import navigation.JourneyAware
import androidx.navigation.fragment.findNavController
import nfc.flow.NfcFlowCoordinator
import navigation.NavigationOption
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import photoscanner.PassportOption
import photoscanner.PassportPhotoNavigationRouter
import photoscanner.PassportPhotoScannerState
import passportscan.PassportScanViewModel as PassportPhotoScannerViewModel
import app.reader.ReaderViewModel
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import ui.navigation.directions.GlobalConfirmAnotherWayDirections as ConfirmAnotherWayDirection
import ui.navigation.directions.GlobalRecoverableErrorDirections
import utils.navigate
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

/**
 * Implements JourneyAware, whose handleNavigation is also the observer callback for every option
 * the view model emits.
 */
@AndroidEntryPoint
class PassportPhotoScannerFragment : Fragment(), JourneyAware {

    /**
     * Non-null only between onCreateView and onDestroyView. It is set to null there so the view is
     * not held after it is destroyed.
     */
    private var _binding: ProgressItemBinding? = null

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var analyticsHandler: AnalyticsHandler

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Scoped to this fragment and built through the overridden defaultViewModelProviderFactory. It
     * outlives view recreation, which is what keeps shouldStartPhotoScan across rotations.
     */
    private val viewModel: PassportPhotoScannerViewModel by viewModels()

    private val logTag = PassportPhotoScannerFragment::class.java.simpleName

    private val scannerState = PassportPhotoScannerState()

    /**
     * Read only in handleNavigation, for the message text passed to the confirm-identity model.
     */
    private val passportViewModel: ReaderViewModel by viewModels()

    /**
     * Assigned in onViewCreated before startPhotoScan runs. Calling startPhotoScan before then
     * would throw an UninitializedPropertyAccessException.
     */
    private lateinit var readIDResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Created again in onViewCreated. handleNavigation reads its navigate* properties as
     * destinations.
     */
    lateinit var navigationRouter: PassportPhotoNavigationRouter

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * other screens: the program writes no injector for this one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws a ClassCastException unless the host activity exposes a generated
        // component of type ActivityScope.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        activityResultRegistry = component.activityResultRegistryProvider.get() as ActivityResultRegistry
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        logger = component.appScope.loggerProvider.get() as Logger
        confirmIdentityAnotherWayBuilder = component.navModelFactoryProvider.get() as NavModelFactory
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
    }

    /**
     * Uses the factory built from the activity's component, and passes the framework's default
     * factory to it as the fallback.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ProgressItemBinding.inflate(inflater, container)

        // The first callback ("Try again") launches the scan again. The second finishes the hosting
        // activity.
        setFragmentResultListener(
            "ErrorNetworkRecoverableDialog.buttonResult",
            ErrorScreenOption.create({ startPhotoScan() }, { requireActivity().finish() })
        )

        // Not null here, because it was assigned just above.
        return _binding!!.root
    }

    override fun onDestroyView() {
        // Removes the listener registered in onCreateView under the same key, so no callback
        // reaches a fragment whose view is gone.
        parentFragmentManager.clearFragmentResultListener("ErrorNetworkRecoverableDialog.buttonResult")
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigationRouter = PassportPhotoNavigationRouter()

        val intentContract = ActivityResultContracts.StartActivityForResult()

        // Results come back through the injected registry and go straight to the view model's
        // onActivityResult.
        readIDResultLauncher = registerForActivityResult(intentContract, activityResultRegistry, viewModel::onActivityResult)

        // Each new view registers its own observer with the view's lifecycle, so the observer is
        // dropped when that view is destroyed.
        viewModel.enableNavMenu
            .observe(viewLifecycleOwner) { option -> handleNavigation(option) }

        // Runs on every view creation but launches only while the flag is armed. After a rotation
        // that follows a launch, the flag is false and nothing starts.
        startPhotoScan()
    }

    /** Launches the scan when it is armed: with a new view, or from the error dialog's "Try again". */
    private fun startPhotoScan() {
        // The flag is cleared after a launch and set again in handleNavigation. The sequence is:
        // the first view launches, the flag becomes false, the view model emits Error, the flag
        // becomes true, and "Try again" launches again.
        if (viewModel.shouldStartPhotoScan) {
            // Logs Analytics event on scan start
            analyticsLogger.dispatchPermittedEvents(
                permissions = AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                        requireContext().getString(R.string.ga_secondary_key)
                ),
                conditions = permissionConditions,
                AnalyticsEvents.screenViewEvent(
                    screenClass = logTag,
                    screenName = "PP_PHOTO_POSITION",
                    DocumentType.NFC_PASSPORT
                )
            )

            // Configures the ReadID single-page flow for the passport data page and launches it
            val photoScanHandler = viewModel.scanLogger
            // Throws a ClassCastException if the view model's scanner is not an
            // NfcFlowCoordinator.
            val photoScanner = photoScanHandler.scanner as NfcFlowCoordinator
            val readIDSession = photoScanner.readIdSession.readIdSession
            // Throws an IllegalArgumentException with this message when no biometric session token
            // has been stored yet.
            val biometricToken = requireNotNull(photoScanner.vendorSessionRepository.zallaNia) {
                "Arrived at Passport Photo scanning before having access to the\nBiometric Session ID (zallaNia)."
            }
            val context = photoScanner.context
            // The base URL is built by joining two string resources read through the scanner's
            // context.
            val baseUrl = context.getString(2131952176) + context.getString(2131952177)
            val flow = VIZOnlyOnePageFlow()
            // An existing session is reused only when one is present. Otherwise the flow keeps
            // whatever session it holds by default.
            if (readIDSession != null) {
                flow.readIDSession = readIDSession
            }
            flow.accessKey = photoScanner.accessKeyRepository.credentials.accessKey
            flow.baseURL = baseUrl
            flow.oAuthToken = biometricToken.accessToken
            flow.opaqueID = biometricToken.opaqueId
            // Only the front of the passport data page is accepted. The MRZ is required and
            // validated, while the face image and QR code are optional. The glare, finger and
            // sharpness checks are switched off, and the confirmation and result screens are
            // hidden.
            flow.setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT)
            flow.instructionsPlayCount = -1
            flow.preventSessionCommit = true
            flow.shouldOnlyShowInstructionsOnFirstUse = false
            flow.setShouldShowVIZConfirmation(false)
            flow.setShouldShowVIZResult(false)
            flow.shouldAllowScreenshots = context.resources.getBoolean(2131034116)
            flow.isDebugEnabled = false
            flow.setTouchToFocusEnabled(true)
            flow.setMrzFeatureRequirement(FeatureRequirement.REQUIRED)
            flow.setMrzValidation(MRZValidation.ACCESS_CONTROL)
            flow.setFaceImageFeatureRequirement(FeatureRequirement.NOT_REQUIRED)
            flow.setQrCodeFeatureRequirement(FeatureRequirement.NOT_REQUIRED)
            flow.setShouldRequireNoGlareOnDocument(false)
            flow.setShouldRequireNoFingerOnDocument(false)
            flow.setShouldRequireSharpImage(false)
            // Runs after every default above, so the flow is logged as it is launched.
            photoScanner.eventLogger.onVizFlow(flow)
            // If no activity handles the intent, the failure is only logged. The info log and the
            // flag reset below still run, so the scan stays disarmed until the next navigation
            // option.
            try {
                readIDResultLauncher.launch(ReadIDUI.createIntent(context, flow))
            } catch (e: ActivityNotFoundException) {
                photoScanner.logger.error(getSimpleClassName(photoScanner), "Couldn't navigate to the ReadID Passport MRZ Scanner!", e)
            }
            photoScanHandler.logger.info(getSimpleClassName(photoScanHandler), "Started Passport image scan")

            viewModel.shouldStartPhotoScan = false
        }
    }

    /**
     * Both navigation models are built on every call, even though only ConfirmAnotherWay uses
     * them.
     */
    override fun handleNavigation(option: NavigationOption) {
        logger.log(logTag, "Navigation option received: $option")

        val navigateToDirections = navigationRouter
        val confirmation = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
            requireContext(),
            "PP_ANR_PHOTOINSTRUCTION_CNFRMIDEN",
            "passport_image_scanner",
            passportViewModel.formatMessage(),
            true
        )
        val confirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
            requireContext(),
            "passport_image_scanner"
        )


        // Each option maps to a destination, or to null when there is nothing to navigate to. Back
        // pops the back stack itself and returns null. Error opens the recoverable error dialog,
        // whose buttons are handled by the listener set in onCreateView. Any other option
        // navigates nowhere.
        val direction = when (option) {
            PassportPhotoNavigationRouter.ConfirmAnotherWay -> ConfirmAnotherWayDirection(confirmation, confirmationAbortedNavModel)
            PassportOption.PassportChip -> navigateToDirections.navigateNfcPassport
            PassportOption.QrCode -> navigateToDirections.navigateQrCodeScanner
            PassportOption.SelfieVideo -> navigateToDirections.navigateLiveness
            PassportOption.DrivingLicence -> navigateToDirections.navigateDrivingLicence
            PassportOption.NationalIdentityCard -> navigateToDirections.navigateNationalIdentityCard
            PassportOption.Captured -> navigateToDirections.navigateConfirmation
            PassportOption.Back -> {
                findNavController().popBackStack()
                null
            }
            is PassportOption.Error -> GlobalRecoverableErrorDirections(
                getString(R.string.errorNetworkTryAgain, getString(R.string.documentTypeSelectionTitle)),
                ErrorNetworkDialogArgsModel(DocumentType.NFC_PASSPORT)
            )
            else -> null
        }

        // Skipped when the direction is null, as it is for Back and for unmatched options.
        direction?.let { navigate(it) }

        // Every option re-arms the scan, Back and unmatched options included. The next view
        // creation or "Try again" will then launch it.
        viewModel.shouldStartPhotoScan = true
        // A fresh LiveData holds no value, so the next view's observer does not receive the option
        // just handled again. This view goes on observing the new instance, where the result of a
        // scan launched again from the error dialog arrives.
        viewModel.enableNavMenu = MutableLiveData()
        viewModel.enableNavMenu.observe(viewLifecycleOwner) { option -> handleNavigation(option) }
    }

}
