/*
 * Runs the BRP chip-reading step. When the view is created and the launch flag is set, it records
 * a screen-view analytics event and starts the NFC-only flow as an activity for result. The result
 * then becomes a navigation option that picks the next destination. Fields come from the host
 * activity's component in onAttach, before any view or view-model use. The view model's
 * sdkAlreadyLaunched flag gates each launch: it is kept in instance state, cleared once the flow
 * starts, and set again after every handled navigation, so a return to this screen starts a fresh
 * read.
 */
package uk.gov.renriria.sdk.brp.nfc.scanner

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.nfc.flows.NFCOnlyFlow
import onboarding.navigation.NavModelFactory as ConfirmIdentityAnotherWayNavModelBuilder
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import app.di.factories.ActivityScope
import app.viewmodel2.DelegatingViewModelFactory
import app.ui.binding.ProgressItemBinding
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import ui.navigation.directions.GlobalToAccessControlErrorDirections
import ui.navigation.directions.GlobalToGenericErrorDirections
import events.AnalyticsEvent
import corefeatures.CoreFeature
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import ui.snackbar.BackNavigationListener
import livedata.EventLiveData
import logging.Logger
import utils.navigate as navigateToAttached
import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import app.reader.ReaderViewModel
import app.analytics.ToggleControl
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import permissions.PermissionConditions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import navigation.JourneyAware
import navigation.NavigationOption
import logging.getSimpleClassName
import app.dispatch2.StringResolver
import nfc.scanner.BrpNfcScannerFragmentArgs
import nfc.scanner.FromBrpNfcScannerToConfirmation
import nfcscanner.NfcScanner as BrpNfcScannerViewModel
import uk.gov.renriria.sdk.R

/**
 * A [Fragment] for BRP NFC chip reading, using the [BrpNfcScannerViewModel].
 * This launches the ReadID NFC-only flow and handles the resulting navigation options.
 */
@AndroidEntryPoint
class BrpNfcScannerFragment : Fragment(), BackNavigationListener, JourneyAware {
    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * passport's chip scanner: the program writes no injector for this one.
     */
    fun inject() {
        // The casts succeed only when the host activity is a Hilt-generated component manager
        // whose component is ActivityScope; otherwise a ClassCastException is thrown during
        // attach.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        activityResultRegistry = component.activityResultRegistryProvider.get() as ActivityResultRegistry
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        logger = component.appScope.loggerProvider.get() as Logger
        confirmIdentityAnotherWayBuilder = component.navModelFactoryProvider.get() as ConfirmIdentityAnotherWayNavModelBuilder
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs right after super.onAttach, so every lateinit field below is set before
        // onCreate, view creation or the view-model factory reads it.
        inject()
    }

    /**
     * View models created through viewModels() go to the activity component's factory first, with
     * the default Hilt factory passed in as the fallback.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    // Back leaves the chip read for the screen before it.
    override fun navigateBack() {
        findNavController().popBackStack()
    }

    /**
     * Set in onCreateView; the !! reads in this class assume they run only after onCreateView.
     */
    private var fragmentBinding: ProgressItemBinding? = null
    /**
     * Assigned anew in each onViewCreated and unregistered in onDestroyView, so it is usable only
     * while a view exists.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    @set:Inject lateinit var activityResultRegistry: ActivityResultRegistry
    @set:Inject lateinit var analyticsLogger: ToggleControl
    @set:Inject lateinit var logger: Logger
    @set:Inject lateinit var confirmIdentityAnotherWayBuilder: ConfirmIdentityAnotherWayNavModelBuilder
    @set:Inject lateinit var permissionConditions: PermissionConditions

    private val args by navArgs<BrpNfcScannerFragmentArgs>()
    private val viewModel by viewModels<BrpNfcScannerViewModel>()
    /**
     * Scoped to the activity, so its state is shared with other screens of that activity; here it
     * only formats the message for the confirm-another-way route.
     */
    private val sessionViewModel by viewModels<ReaderViewModel>(ownerProducer = { requireActivity() })
    private val logTag: String = BrpNfcScannerFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentBinding = ProgressItemBinding.inflate(inflater, container)
        return fragmentBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the registration made in onViewCreated; the next view registers a new launcher.
        activityResultLauncher.unregister()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Persisting the flag lets onCreate restore whether a launch is still pending after the
        // fragment is recreated.
        savedInstanceState.putBoolean(
            INTENT_EXTRAS_SDK_ALREADY_LAUNCHED,
            viewModel.sdkAlreadyLaunched
        )
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the injected registry in place of the activity's default one; registration must
        // come before the launch further down in this method.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry,
            ::onReadIdLaunched
        )

        with(fragmentBinding!!) {
            titleView.text = getString(R.string.title_nfc_chip_scan)
            // Observed with the view lifecycle, so a recreated view observes whichever
            // EventLiveData the view model holds at that moment, which handleNavigation replaces
            // after each event.
            viewModel.navigationEvents.observe(viewLifecycleOwner, ::handleNavigation)

            // Only a true flag starts the flow; clearing it afterwards means a view recreated
            // while the flow is open does not launch a second read.
            if (viewModel.sdkAlreadyLaunched) {
                val screenTitle = StringResolver.resolve(resources, requireContext(), R.string.title_nfc_chip_scan)
                val parameters = arrayOf<AnalyticsParameter>(
                    NamedEventParameter(logTag, VENDOR_ENDPOINT, screenTitle),
                    journeyType
                )
                // Merge all parameters into one map; the event name falls back to a screen view
                val eventParameters = LinkedHashMap<String, Any?>()
                // putAll in array order means later parameters overwrite earlier ones: if both
                // maps held the same key, the journeyType value wins.
                for (parameter in parameters) {
                    eventParameters.putAll(parameter.toMap())
                }
                // The as? cast makes a non-String eventName fall back too, not just a missing one.
                val eventName = eventParameters["eventName"] as? String ?: "screen_view"
                val screenViewEvent = AnalyticsEvent(eventName, eventParameters)
                // The permission name is two string resources joined with no separator.
                val permissions = AnalyticsPermissions(
                    requireContext().getString(2131952094) + requireContext().getString(2131951834)
                )
                // The launch below does not depend on whether this event is dispatched.
                dispatchPermittedEvents(analyticsLogger, permissions, permissionConditions, screenViewEvent)

                launchVendorIdentityFlow()

                viewModel.sdkAlreadyLaunched = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // A saved value is restored as is, and a bundle without the key counts as a pending
            // launch; with no saved state the view model's initial value stands.
            viewModel.sdkAlreadyLaunched = if (it.containsKey(INTENT_EXTRAS_SDK_ALREADY_LAUNCHED)) {
                it.getBoolean(INTENT_EXTRAS_SDK_ALREADY_LAUNCHED)
            } else {
                true
            }
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Launches the ReadID NFC-only flow for the BRP chip, authorised with the vendor session's
     * biometric token.
     */
    private fun launchVendorIdentityFlow(
    ) {
        val deps = viewModel.sessionDependencies
        val sessionLogger = deps.logger
        val chippedDocSession = deps.chippedDocNfcSession
        // requireNotNull throws IllegalArgumentException if the session has no access key or the
        // vendor session has no token, so no intent is built in either case.
        val nfcAccessKey = requireNotNull(chippedDocSession.accessKey)
        val scannedDocumentInfo = chippedDocSession.documentInfo
        var readIDSessionController = deps.readIdSession.readIdSession
        val oauthToken = requireNotNull(deps.vendorSession.zallaNia)
        // The base URL is two string resources concatenated.
        val baseURL = deps.context.getString(2131952176) + deps.context.getString(2131952177)
        // True only when the chip support is NO_NFC_CHIP; any other value leaves the chip-support
        // dialog allowed.
        val shouldPreventChipDialog = chippedDocSession.chipSupport == NFCChipSupport.NO_NFC_CHIP

        val flow = NFCOnlyFlow(nfcAccessKey, scannedDocumentInfo).apply {
            readIDSession = readIDSessionController
            oAuthToken = oauthToken.accessToken
            opaqueID = oauthToken.opaqueId
            this.baseURL = baseURL
            preventSessionCommit = true
            setShouldShowNFCResult(false)
            // Reading can be skipped after three attempts, and the instruction carousel shows only
            // when every flag in READID_NFC_HELP_CAROUSEL is set.
            setAllowSkipReadingAfterAttempts(3)
            setShouldShowInstructionCarousel(deps.featureFlags.hasAllFlags(CoreFeature.READID_NFC_HELP_CAROUSEL))
            instructionsPlayCount = 0
            shouldOnlyShowInstructionsOnFirstUse = false
            // Screenshot permission comes from a boolean resource, not a feature flag.
            shouldAllowScreenshots = deps.context.resources.getBoolean(2131034116)
            setPreventChipSupportDialog(shouldPreventChipDialog)
        }

        // A missing activity is logged and swallowed, so no result callback arrives and the
        // fragment stays on its progress view; the debug line after the try runs in both cases.
        try {
            activityResultLauncher.launch(ReadIDUI.createIntent(deps.context, flow))
            sessionLogger.debug(getSimpleClassName(deps), "Launched vendor document scanning flow")
        } catch (e: ActivityNotFoundException) {
            sessionLogger.error(getSimpleClassName(deps), "Couldn't navigate to the ReadID BRP NFC Scanner!", e)
        }

        viewModel.logger.debug(getSimpleClassName(viewModel), "Requested NFC document scan")
    }

    private fun onReadIdLaunched(result: ActivityResult) {
        // Forwards the raw result unchanged; the view model's navigationEvents, observed in
        // onViewCreated, are what reach handleNavigation.
        viewModel.onBrpLaunched(result)
    }

    override fun handleNavigation(navigationOption: NavigationOption) {
        // Branches are tried in order, so the ScanStepType constants match before the
        // ScanStepNavigationOption type check; cancel and step options go to the generic error
        // with the option's string as reason, and anything else throws IllegalStateException.
        val navigationDirections: NavDirections = when (navigationOption) {
            ScanStepType.SCAN_START ->
                FromBrpNfcScannerToConfirmation()
            ScanStepType.SCAN_RETRY ->
                ScanDocumentErrorDirections()
            ScanStepType.SCAN_DONE ->
                createConfirmAnotherWayDirections()
            ScanStepType.SCAN_ERROR ->
                abort()
            ScanStepType.SCAN_CANCEL,
            is ScanStepNavigationOption ->
                GlobalToGenericErrorDirections(
                    BrpNfcScannerFragment::class.java.simpleName,
                    "NFC_LOCATION",
                    reason = "$navigationOption"
                )
            else -> error("Unknown navigation option provided: $navigationOption")
        }
        // Navigation happens first; then the flag is set and navigationEvents is swapped for a new
        // EventLiveData, so a later view observes a fresh stream and a return here relaunches the
        // flow.
        navigateToAttached(navigationDirections)
        logger.debug(logTag, "Handled navigation option: $navigationOption")
        viewModel.run {
            sdkAlreadyLaunched = true
            navigationEvents = EventLiveData()
        }
    }

    private fun createConfirmAnotherWayDirections(): GlobalConfirmAnotherWayDirections =
        requireContext().run {
            val errorMessage = sessionViewModel.formatMessage()
            val confirmIdentityParams = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                this,
                VENDOR_ENDPOINT,
                "brp_nfc_scanner_error",
                errorMessage,
                true
            )
            val confirmAbortedParams = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(this, "brp_nfc_scanner_error")
            GlobalConfirmAnotherWayDirections(confirmIdentityParams, confirmAbortedParams)
        }

    /**
     * Reached for SCAN_ERROR; it only builds directions, and handleNavigation does the navigating.
     */
    private fun abort() = GlobalToAccessControlErrorDirections()

    companion object {
        // Bundle key for the launch flag; a saved state that lacks it is treated as a pending
        // launch in onCreate.
        private const val INTENT_EXTRAS_SDK_ALREADY_LAUNCHED = "EXTRA_SDK_ALREADY_LAUNCHED"
        // Used both as the analytics screen class and as the endpoint for the confirm-another-way
        // model.
        private const val VENDOR_ENDPOINT = "NFC_VENDOR"
    }

    /**
     * Declared after the companion but initialised at construction, before onViewCreated reads it
     * for the screen-view event.
     */
    private val journeyType = DigitalIdentityParameters(DocumentType.BRP.journeyType)
}
