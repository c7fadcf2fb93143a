/*
 * Runs a vendor document scan for the BRP photo page and turns its result into navigation. On
 * start it builds a VIZOnlyOnePageFlow from the scanner dependencies and launches it through an
 * ActivityResultLauncher. The activity result goes to ScannerViewModel, and the navigation options
 * that the view model emits are mapped to directions. Injection is done by hand at attach time, so
 * the registry, loggers and permission conditions exist before any view does. Two flags,
 * shouldLoadScanner and the view model's shouldSendScreenViewEvent, are kept in the saved state so
 * that recreating the fragment neither relaunches the scanner nor re-sends the screen view.
 */
package uk.gov.renriria.sdk.brp.photo.scanner

import app.analytics.ToggleControl
import android.app.Activity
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import dagger.hilt.android.flags.FragmentGetContextFix
import app.viewmodel2.DelegatingViewModelFactory
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import app.ui.binding.ProgressItemBinding
import app.di.factories.DocumentCheckComponent
import ui.navigation.directions.GlobalUnsupportedDocumentTypeDirections
import events.AnalyticsEvent
import livedata.EventLiveData
import logging.Logger
import utils.navigate as navigateTo
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import permissions.PermissionConditions
import tracking.logAnalyticsEvent
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import navigation.JourneyAware
import navigation.NavigationOption
import app.dispatch2.StringResolver
import logging.getSimpleClassName as tagOf
import scanner.ui.NavigationOptions
import scanner.ui.ScannerViewModel
import scannerdeps.ScannerDependencies

class BrpPhotoScannerFragment :
    Fragment(),
    JourneyAware,
    GeneratedComponentManager<Any> {

    /**
     * Androidx's onAttach(Context) also calls the deprecated onAttach(Activity) when a host
     * activity exists, so both overloads run. The null check in initContextWrapper and the
     * injected flag make the second pass a no-op.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        injectComponent()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // If a wrapper already exists, it must wrap this same activity. Attaching to a different
        // activity fails checkState with an IllegalStateException.
        val wrapper = contextWrapper
        Preconditions.checkState(
            wrapper == null || ComponentManager.unwrapContext(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initContextWrapper()
        injectComponent()
    }

    private val args: BrpPhotoScannerArgs by navArgs()

    private val viewModel: ScannerViewModel by viewModels()
    /**
     * True until onStart launches the scanner. onDestroyView resets it, and onViewCreated restores
     * it from the bundle, so a saved false survives recreation.
     */
    private var shouldLoadScanner = true
    private val logTag = BrpPhotoScannerFragment::class.java.simpleName

    lateinit var activityResultRegistry: ActivityResultRegistry
    lateinit var analyticsLogger: ToggleControl
    lateinit var logger: Logger
    lateinit var permissionConditions: PermissionConditions

    /**
     * Guards only the lazy creation of componentManager in generatedComponent.
     */
    private val componentLock: Any = Any()

    private var contextWrapper: InflaterContextWrapper? = null
    private var isHiltContext: Boolean = false

    /**
     * Volatile so the unsynchronized first check in generatedComponent sees a manager that is
     * fully constructed.
     */
    @Volatile
    private var componentManager: ComponentManager? = null

    /**
     * Double-checked locking: the first caller creates one ComponentManager for this fragment, and
     * every later call reuses it.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Before attach, this returns null unless isHiltContext is set. After attach it returns the
     * InflaterContextWrapper rather than the base context, so requireContext() callers get the
     * wrapper.
     */
    override fun getContext(): Context? {
        // Return null until this component is attached and initContextWrapper() is called
        return if (super.getContext() == null && !isHiltContext) {
            null
        } else {
            initContextWrapper()
            contextWrapper
        }
    }

    private var injected = false

    /**
     * Runs once per instance. The cast throws ClassCastException if the generated component is not
     * a DocumentCheckComponent. The registry and permission conditions come from its module, and
     * the toggle control and logger come from appComponent. Reading any of the lateinit fields
     * before this call throws.
     */
    fun injectComponent() {
        if (!injected) {
            injected = true
            val fragmentComponent = generatedComponent() as DocumentCheckComponent
            val activityComponent = fragmentComponent.module
            activityResultRegistry = activityComponent.activityResultRegistryProvider.get() as ActivityResultRegistry
            val singletonComponent = fragmentComponent.appComponent
            analyticsLogger = singletonComponent.toggleControlProvider.get() as ToggleControl
            logger = singletonComponent.loggerProvider.get() as Logger
            permissionConditions = activityComponent.permissionConditionsProvider.get() as PermissionConditions
        }
    }

    /**
     * Creates the wrapper only once. isHiltContext records the FragmentGetContextFix flag for the
     * base context, and getContext reads it.
     */
    fun initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = InflaterContextWrapper(super.getContext(), this)
            isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    // Delegates to the component's factory so viewModels() can build injected view models.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    private var _binding: ProgressItemBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Access outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProgressItemBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        // Unregistering here pairs with the registration in onViewCreated, so each view owns its
        // own launcher.
        activityResultLauncher.unregister()
        shouldLoadScanner = true
        super.onDestroyView()
    }

    /**
     * Replace the layout inflater's context with Hilt's fragment context wrapper.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater: LayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater
            .cloneInContext(
                InflaterContextWrapper(
                    layoutInflater,
                    this
                )
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no bundle, the field keeps its current value, which is true for a fresh fragment.
        savedInstanceState?.let { bundle ->
            shouldLoadScanner = bundle.getBoolean(SHOULD_LOAD_SCANNER)
        }

        // The launcher uses the injected registry rather than the activity's. Every scan result is
        // handed to the view model, which answers through navigationOptionEvent.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry
        ) { result ->
            viewModel.handleScanResult(result)
        }

        binding.titleView.text = getString(2131952189)

        // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed.
        viewModel.navigationOptionEvent.observe(viewLifecycleOwner, ::handleNavigation)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Defaults to true when the key is missing, so a bundle without this key still sends the
        // screen view.
        savedInstanceState?.let { bundle ->
            viewModel.shouldSendScreenViewEvent = bundle.getBoolean(SHOULD_SEND_SCREEN_VIEW_EVENT, true)
        }

        super.onViewStateRestored(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SHOULD_LOAD_SCANNER, shouldLoadScanner)
        outState.putBoolean(SHOULD_SEND_SCREEN_VIEW_EVENT, viewModel.shouldSendScreenViewEvent)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // The event is sent only while the flag is true. It is cleared below and set again by
        // handleNavigation, so returning to this screen logs it once more.
        if (viewModel.shouldSendScreenViewEvent) {
            val screenName = StringResolver.resolve(resources, requireContext(), 2131952189)
            val journeyType = DocumentType.BRP.journeyType
            val screenViewParameters = NamedEventParameter(
                logTag,
                "MRZ_VENDOR",
                screenName,
                DigitalIdentityParameters(journeyType)
            )
            val eventParameters = LinkedHashMap<String, Any?>()
            eventParameters.putAll(screenViewParameters.toMap())
            // An explicit event name in the parameters wins over the screen view default
            val eventName = eventParameters["eventName"] as? String ?: "screen_view"
            val screenViewEvent = AnalyticsEvent(eventName, eventParameters)

            // The permissions key is built by joining two string resources.
            val analyticsPermissions = AnalyticsPermissions(
                requireContext().getString(2131952094) + requireContext().getString(2131951834)
            )
            logAnalyticsEvent(analyticsLogger, analyticsPermissions, permissionConditions, screenViewEvent)
            viewModel.shouldSendScreenViewEvent = false
        }
    }

    override fun onStart() {
        super.onStart()
        // The scanner is launched only once per flag cycle. After a successful or failed launch
        // the flag is false, so later onStart calls do nothing.
        if (shouldLoadScanner) {
            val scanner = viewModel.documentScanner as ScannerDependencies
            val scannerLogger = scanner.logger
            val session = scanner.readIdSessionRepository.readIdSession
            // Throws IllegalArgumentException when zallaNia is null. This happens before anything
            // is launched and before the flag is cleared, so the next onStart tries again.
            val biometricToken = requireNotNull(scanner.vendorSessionRepository.zallaNia)
            val scannerContext = scanner.context
            val baseUrl = scannerContext.getString(2131952176) + scannerContext.getString(2131952177)

            val flow = VIZOnlyOnePageFlow()
            // The session is applied only when one exists. Otherwise the flow keeps its own
            // default.
            if (session != null) {
                flow.readIDSession = session
            }
            flow.accessKey = scanner.vendorConfiguration.credentials.accessKey
            flow.baseURL = baseUrl
            flow.oAuthToken = biometricToken.accessToken
            flow.opaqueID = biometricToken.opaqueId
            // Only the TD1 identity card back is accepted. The MRZ is required and validated with
            // ACCESS_CONTROL, face and QR are not required, and the glare, finger and sharpness
            // checks are off.
            flow.setAllowedPageTypes(PageType.IDENTITY_CARD_TD1_BACK)
            flow.instructionsPlayCount = 0
            // Also set: instructions play count 0, instructions not limited to first use, and no
            // VIZ confirmation or result screens.
            flow.preventSessionCommit = true
            flow.shouldOnlyShowInstructionsOnFirstUse = false
            flow.setShouldShowVIZConfirmation(false)
            flow.setShouldShowVIZResult(false)
            flow.shouldAllowScreenshots = scannerContext.resources.getBoolean(2131034116)
            flow.setTouchToFocusEnabled(true)
            flow.setMrzFeatureRequirement(FeatureRequirement.REQUIRED)
            flow.setMrzValidation(MRZValidation.ACCESS_CONTROL)
            val notRequired = FeatureRequirement.NOT_REQUIRED
            flow.setFaceImageFeatureRequirement(notRequired)
            flow.setQrCodeFeatureRequirement(notRequired)
            flow.setShouldRequireNoGlareOnDocument(false)
            flow.setShouldRequireNoFingerOnDocument(false)
            flow.setShouldRequireSharpImage(false)

            // A missing scanner activity is only logged. The flag is still cleared below, so no
            // retry happens and no navigation option follows from this failure.
            try {
                activityResultLauncher.launch(ReadIDUI.createIntent(scannerContext, flow))
                scannerLogger.debug(tagOf(scanner), "Launched vendor document scanning flow")
            } catch (e: ActivityNotFoundException) {
                scannerLogger.error(tagOf(scanner), "Couldn't navigate to the ReadID BRP MRZ Scanner!", e)
            }
            viewModel.logger.debug(tagOf(viewModel), "Requested Photo document scan")

            shouldLoadScanner = false

            logger.info(logTag, "Launched Photo Scanner")
        }
    }

    /**
     * Assigned in onViewCreated. If onDestroyView ran without it, unregister would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Maps each view-model option to directions and navigates. Rejected documents, scan failures
     * and verification errors all lead to the unsupported-document screen for BRP. Any option not
     * listed throws IllegalStateException.
     */
    override fun handleNavigation(option: NavigationOption) {
        logger.debug(logTag, "Handling navigation option: $option")

        val directions: NavDirections = when (option) {
            NavigationOptions.NAVIGATE_TO_LOADING_WITH_BRP_PROGRESS -> {
                ActionOnlyNavDirections(2131362140)
            }

            NavigationOptions.NAVIGATE_TO_REJECTED_DOCUMENTS,
            NavigationOptions.NAVIGATE_TO_SCAN_FAILURES,
            NavigationOptions.NAVIGATE_TO_VERIFICATION_ERROR -> {
                GlobalUnsupportedDocumentTypeDirections(
                    DocumentType.BRP
                )
            }

            NavigationOptions.NAVIGATE_TO_INTERNET_CONNECTIVITY_ERROR -> {
                ActionOnlyNavDirections(2131362139)
            }

            NavigationOptions.NAVIGATE_TO_DOCUMENT_NOT_DETECTED -> {
                NavigationAction()
            }

            NavigationOptions.NAVIGATE_TO_CANT_USE_YOUR_ID -> {
                ActionOnlyNavDirections(2131362141)
            }

            NavigationOptions.NAVIGATE_TO_GENERIC_ERRORS -> {
                ActionOnlyNavDirections(2131361863)
            }

            else -> {
                throw IllegalStateException("Unknown navigation option provided: $option")
            }
        }
        navigateTo(directions)

        // Re-arms the screen view for the next time this screen resumes.
        viewModel.shouldSendScreenViewEvent = true
        // A fresh EventLiveData replaces the one observed in onViewCreated. The current observer
        // stays on the old instance, and the next view creation observes the new one.
        viewModel.navigationOptionEvent = EventLiveData()
    }

    companion object {
        /**
         * Bundle keys shared by onViewCreated, onViewStateRestored and onSaveInstanceState.
         */
        const val SHOULD_LOAD_SCANNER = "SHOULD_LOAD_SCANNER"
        const val SHOULD_SEND_SCREEN_VIEW_EVENT = "SHOULD_SEND_SCREEN_VIEW_EVENT"
    }
}
