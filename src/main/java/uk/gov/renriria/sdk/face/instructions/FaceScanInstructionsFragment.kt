/*
 * Presents face-scan instructions: a title, three bulleted instruction lines, a hint and buttons,
 * bound to a navigation view model scoped to the face-scan graph. After the view is built, it
 * starts reading the document through the activity-scoped journey view model, but only when the
 * device has an allowed transport. Navigation choices arrive as options observed from the
 * graph-scoped view model, and handleNavigation turns them into directions. The back control
 * instead routes to a start-again destination picked by document type. Context wrapping and
 * one-time injection on attach work as in the flashing-colours fragment, and the analytics tracker
 * and nav model factory are set there before any view code uses them.
 */
package uk.gov.renriria.sdk.face.instructions

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import app.di.factories.DocumentCheckComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.Preconditions
import app.dispatch2.getSimpleClassName
import app.helpers.resolveThemeAttribute
import app.reader.ReaderViewModel
import app.ui.binding.FooterBindingBase
import app.ui.binding.SummaryBinding2
import faceinstructions.AnotherWayOption
import faceinstructions.NavOption
import app.navigation.NavigationController
import navigation.NavigationHelper
import androidx.navigation.NavDirections
import onboarding.navigation.NavModelFactory
import navigation.JourneyAware
import options.NavigationOption2
import app.concurrency.AbstractAnalyticsTracker
import analytics.AnalyticsScreen
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import ui.navigation.directions.SyncSdkSessionToStartAgainDirections
import ui.snackbar.BackNavigationListener
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import verification.GlobalFaceScanDirections
import verification.GarsavexViewModel

internal class FaceScanInstructionsFragment : Fragment(), BackNavigationListener, JourneyAware, GeneratedComponentManager<Any> {

    private var contextWrapper: InflaterContextWrapper? = null

    private var contextFixDisabled = false

    @Volatile
    private var componentManager: ComponentManager? = null

    private val componentManagerLock = Any()

    private var injected = false

    /**
     * Shared by every destination in the face-scan navigation graph and created through the
     * component-backed factory below.
     */
    private val instructionsViewModel: NavigationController by navGraphViewModels(R.id.face_scan_graph) { defaultViewModelProviderFactory }

    /**
     * Scoped to the host activity, so it is the same instance for any fragment of that activity
     * that asks for it.
     */
    private val journeyViewModel: GarsavexViewModel by activityViewModels()

    /**
     * Owned by the parent fragment, so requireParentFragment throws if this fragment has no parent
     * when the model is first accessed.
     */
    private val identityViewModel: ReaderViewModel by viewModels(ownerProducer = { requireParentFragment() }) { defaultViewModelProviderFactory }

    private var binding: FooterBindingBase? = null

    internal lateinit var analytics: AbstractAnalyticsTracker

    internal lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        Preconditions.checkState(
            wrapper == null || ComponentManager.unwrapContext(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initializeComponentContext()
        inject()
    }

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        if (super.getContext() == null && !contextFixDisabled) {
            return null
        }
        initializeComponentContext()
        return contextWrapper
    }

    /**
     * Derived from the activity, with the framework default as fallback; the graph-scoped and
     * parent-scoped view models above are created through it, while the activity-scoped one is
     * not.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FooterBindingBase.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The binding is dropped before the base teardown runs; any later use goes through
        // binding!! and would throw.
        binding = null
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val journeyType = journeyViewModel.documentTypeReader().journeyType

        binding!!.apply {

            // Binds the view model the same way the generated setter does.
            val bindingImpl = this as SummaryBinding2
            bindingImpl.viewModel = instructionsViewModel
            synchronized(bindingImpl) {
                bindingImpl.dirtyFlags = bindingImpl.dirtyFlags or 1L
            }
            bindingImpl.notifyPropertyChanged(3)
            bindingImpl.invalidateAll()
            // Lets the binding observe LiveData only while the view lifecycle is active.
            lifecycleOwner = viewLifecycleOwner

            footerView.text = resources.getString(titleResId)
            primaryButton.text = resources.getString(subtitleResId)
            secondaryButton.text = resources.getString(anotherWayResId)
            labelView
                .text = resources.getString(buttonResId)

            val bulletTexts = listOf(
                resources.getString(R.string.legacy_instructions_bullet1),
                resources.getString(R.string.legacy_instructions_bullet2),
                resources.getString(R.string.legacy_instructions_bullet3)
            )
            val theme = requireContext().theme
            bulletTexts
                .map { bulletText ->
                    val gapWidth = Resources.getSystem().displayMetrics.density * 20.0f
                    SpannableString(bulletText).apply {
                        setSpan(
                            BulletSpan(gapWidth.toInt(), theme.resolveThemeAttribute(2130968875), 8),
                            0,
                            bulletText.length,
                            33
                        )
                    }
                }
                .toList()
                .forEachIndexed { index, bullet ->
                    val positionView = when (index) {
                        1 -> valueView
                        2 -> subtitleView
                        else -> titleView
                    }

                    // Index 0 falls to the else branch, so the bullets land in titleView,
                    // valueView and subtitleView in that order.
                    positionView.text = bullet
                }

            hintView.text = getString(R.string.takephoto_guide_des)

            analytics.trackEvent(AnalyticsScreen.FaceScanInstructions, titleResId)

            // Each option emitted while the view is alive is passed to handleNavigation, and the
            // observer ends with the view lifecycle.
            instructionsViewModel.navigationOption.observe(viewLifecycleOwner) { option ->
                handleNavigation(option)
            }

            labelView.setOnClickListener { navigateBack() }

            // Announced as a button: after the default node info, its role is "Button".
            ViewCompat.setAccessibilityDelegate(labelView, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.roleDescription = "Button"
                }
            })

        }

        val viewModel = journeyViewModel
        // When offline, the state is logged and the document read is not started, but the
        // instructions stay on screen.
        if (!viewModel.onlineChecker.hasAllowedTransport()) {
            viewModel.logger.log(viewModel.getSimpleClassName(), "Device is currently offline!")
            return
        }
        viewModel.startGarsavex.readDocument(viewModel)
    }


    override fun handleNavigation(navOption: NavigationOption2) {
        var navDirections: NavDirections? = null

        // Only AnotherWayOption values are acted on. For StartFaceScan and ConfirmAnotherWay, an
        // analytics event carrying the matching button text id is sent before the direction is
        // built; any other option leaves navDirections null, so nothing happens.
        if (navOption is AnotherWayOption) {
            when (navOption) {
                NavOption.StartFaceScan -> {
                    analytics.trackResourceEvent(subtitleResId)

                    navDirections = GlobalFaceScanDirections()
                }

                NavOption.ConfirmAnotherWay -> {
                    // For NFC_PASSPORT this gives "PP_ANR_SCANINST_CNFRMIDEN", which goes with the
                    // fixed origin "face_scan_instructions" and the parent's formatted message
                    // into the confirm model; the aborted model reuses the same origin.
                    val screenName = getScreenName(journeyViewModel.documentTypeReader())

                    analytics.trackResourceEvent(anotherWayResId)

                    navDirections = GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            requireContext(),
                            screenName,
                            "face_scan_instructions",
                            identityViewModel.formatMessage(),
                            true
                        ),
                        confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            requireContext(),
                            "face_scan_instructions"
                        )
                    )
                }

                else -> {}
            }
        }

        // Navigation and resetNavigation run only when a direction was chosen, so an ignored
        // option is left in the view model unchanged.
        if (navDirections != null) {
            NavigationHelper.navigate(this, navDirections)
            instructionsViewModel.resetNavigation()
        }
    }

    override fun navigateBack() {
        // A when expression over the enum with no else must name every DocumentType; UNDEFINED is
        // grouped with DRIVING_LICENCE. For example, BRP yields the scan_brp destination with the
        // takephoto_guide_title string.
        val (title, next) = when (journeyViewModel.documentTypeReader()) {
            DocumentType.NFC_PASSPORT ->
                R.id.scan_passport to R.string.takephoto_guide_title

            DocumentType.BRP ->
                R.id.scan_brp to R.string.takephoto_guide_title

            DocumentType.UNDEFINED, DocumentType.DRIVING_LICENCE ->
                R.id.back_of_driving_licence to R.string.scan_back_barcode
        }

        // Both values and the fixed tag go into a single start-again direction; the label click
        // and any BackNavigationListener caller reach this.
        NavigationHelper.navigate(
            this,
            SyncSdkSessionToStartAgainDirections(title, next, "JALLELOR_INSTRUCTION")
        )

    }

    /**
     * Only the first call creates the wrapper, and later calls keep it; for the activity case, the
     * checkState in onAttach(Activity) rejects a reattach to a different host.
     */
    fun initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = InflaterContextWrapper(super.getContext(), this)
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    fun inject() {
        // Runs once per instance even though both onAttach overloads call it. Dependencies are
        // resolved in a fixed order: feature flags, the analytics tracker, then the nav model
        // factory, which handleNavigation needs to build the confirm-another-way direction.
        if (!injected) {
            injected = true
            val component = generatedComponent() as DocumentCheckComponent
            // Resolved from the component without keeping the instance.
            component.appComponent.featureFlagsProvider.get()
            analytics = component.createFaceScanSessionParams()
            val activityComponent = component.module
            // The provider's result is cast, so a different type would throw ClassCastException
            // here during attach.
            confirmIdentityAnotherWayBuilder = activityComponent.navModelFactoryProvider.get() as NavModelFactory
            // Resolved from the component without keeping the instance.
            activityComponent.permissionConditionsProvider.get()
        }
    }

    /**
     * UNDEFINED shares the driving licence screen name, in line with navigateBack.
     */
    private fun getScreenName(documentType: DocumentType): String =
        when (documentType) {
            DocumentType.DRIVING_LICENCE,
            DocumentType.UNDEFINED,
            -> "DL_ANR_SCANINST_CNFRMIDEN"

            DocumentType.NFC_PASSPORT ->
                "PP_ANR_SCANINST_CNFRMIDEN"

            DocumentType.BRP ->
                "BRP_ANR_SCANINST_CNFRMIDEN"
        }

    /**
     * These property initializers run at construction, before any lifecycle method reads them,
     * even though they sit after the methods in the class body.
     */
    @StringRes
    private val titleResId: Int = R.string.legacy_instructions_title

    @StringRes
    private val subtitleResId: Int = R.string.jallelor_start_button_text

    @StringRes
    private val buttonResId: Int = R.string.scanner_camera_button_text

    @StringRes
    private val anotherWayResId: Int = R.string.legacy_instructions_another_way

}
