/*
 * Shows a paged set of NFC instructions in one Compose view, with the current page index held in
 * navigationViewModel.count. Page clicks are handed to navigationViewModel.navigateToNextPage, and
 * navigateBack writes a NavigationOption to navigationViewModel.log; the observer set in
 * onViewCreated passes each value to handleNavigation. STAY redraws the page for the current
 * count, while BACK, CONFIRM_ANOTHER_WAY and EXIT leave the screen and swap log for a fresh
 * EventLiveData. Dependencies are injected by hand in onAttach, which runs before onCreate reads
 * featureFlags.
 */
package uk.gov.renriria.sdk.brp.nfc.instructions

import app.concurrency.AbstractAnalyticsTracker
import analyticsevents.BrpNfcInstructionsPageEvent
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import ui.snackbar.BackNavigationListener
import brpinstructions.BrpNfcInstructionsInjector
import brpinstructions.InstructionsContent
import app.navigation.InstructionsViewModel
import brpinstructions.NavArgs
import brpinstructions.NfcExitDirections
import app.navigation.NfcInstructionStep
import dagger.hilt.internal.GeneratedComponentManager as ComponentProvider
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import androidx.compose.ui.platform.ComposeView as ComposeHostView
import app.di.factories.DocumentCheckComponent
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import features.InMemoryFeatureFlags
import corefeatures.CoreFeature
import dagger.hilt.android.flags.FragmentGetContextFix as FragmentContextHelper
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.Preconditions
import livedata.EventLiveData
import navigation.NavigationHelper
import app.support.NavControllerLookup
import onboarding.navigation.NavModelFactory
import navigation.JourneyAware
import navigation.NavigationOption
import uk.gov.renriria.sdk.R
import app.helpers.InstructionsResolver
import permissions.PermissionConditions
import app.reader.ReaderViewModel

class BrpNfcInstructionsFragment : Fragment(), BackNavigationListener, JourneyAware, ComponentProvider<Any> {

    /**
     * Assigned in injectIfNeeded and used only to build the two models passed to
     * GlobalConfirmAnotherWayDirections.
     */
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    lateinit var featureFlags: InMemoryFeatureFlags

    lateinit var analytics: AbstractAnalyticsTracker

    /**
     * Fragment-scoped; created through the defaultViewModelProviderFactory override below.
     */
    private val sharedViewModel: ReaderViewModel by viewModels()

    private val navArgs: NavArgs by navArgs()

    private val navigationViewModel: InstructionsViewModel by viewModels()

    /**
     * Built once in onCreateView and reused, so a STAY redraw replaces its content instead of
     * creating a new view; renderContent before onCreateView would fail on this uninitialised
     * property.
     */
    private lateinit var composeView: ComposeHostView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so events stop arriving once the view is destroyed.
        navigationViewModel.log.observe(viewLifecycleOwner) { handleNavigation(it as NavigationOption) }
    }

    // Steps back one page, or asks to leave the instructions when already on the first page
    override fun navigateBack() {
        val viewModel = navigationViewModel
        // Example: on page 2, previousPage is 1, count becomes 1 and STAY redraws page 1; on page
        // 0, previousPage is -1, count is left unchanged and BACK is sent.
        val previousPage = viewModel.count - 1
        val navigationOption = viewModel.log
        val step = if (previousPage < 0) {
            NfcInstructionStep.BACK
        } else {
            viewModel.count = previousPage
            NfcInstructionStep.STAY
        }
        navigationOption.setValue(step)
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            NfcInstructionStep.BACK -> {
                val navController = NavControllerLookup.findNavController(this)
                val fallback: () -> Boolean = navController::popBackStack
                // Pop back to the landing screen, otherwise just pop the current destination
                if (!navController.popBackStack(R.id.landingFragment, false)) {
                    fallback()
                }
                navigationViewModel.log = EventLiveData()
            }

            NfcInstructionStep.CONFIRM_ANOTHER_WAY -> {
                NavigationHelper.navigate(
                    this,
                    GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            requireContext(),
                            "BRP_INST_IDEN",
                            "brp_nfc_instructions_page_" + navigationViewModel.count,
                            sharedViewModel.formatMessage(),
                            true
                        ),
                        confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            requireContext(),
                            "brp_nfc_instructions_page_" + navigationViewModel.count
                        )
                    )
                )

                navigationViewModel.log = EventLiveData()
            }

            NfcInstructionStep.EXIT -> {
                NavigationHelper.navigate(
                    this@BrpNfcInstructionsFragment,
                    NfcExitDirections()
                )

                navigationViewModel.log = EventLiveData()
            }

            // Re-renders the page at the current count, which navigateBack or the click handler
            // may have changed.
            NfcInstructionStep.STAY -> {
                renderContent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading featureFlags here works because onAttach has already injected it.
        if (navArgs.skipToEnd) {
            val viewModel = navigationViewModel
            InstructionsResolver.resolve(
                brcEnabled = featureFlags.hasAllFlags(CoreFeature.BRC)
            )
            // Jump straight to the last instruction page
            viewModel.count = 4
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be assigned before renderContent, which writes into this view.
        composeView = ComposeHostView(requireContext())
        return renderContent()
    }

    private fun renderContent(): ComposeHostView {
        // Used as an index into the resolved page list, so it has to stay within that list's
        // bounds.
        val instructionPosition = navigationViewModel.count
        val pageTitle = InstructionsResolver
            .resolve(brcEnabled = featureFlags.hasAllFlags(CoreFeature.BRC))[instructionPosition]
            .titleRes

        // Map the title of the shown page to its analytics event
        val instructionsLogEvent = when (pageTitle) {

            R.string.brp_nfc_instructions_page_intro_title,
            R.string.brp_nfc_instructions_page_intro_brc_title -> BrpNfcInstructionsPageEvent.BrpNfcInstructionsIntroPage

            R.string.brp_nfc_instructions_page_first_title,
            R.string.brp_nfc_instructions_page_first_brc_title -> BrpNfcInstructionsPageEvent.BrpNfcInstructionsFirstPage

            R.string.brp_nfc_instructions_page_second_title,
            R.string.brp_nfc_instructions_page_second_brc_title -> BrpNfcInstructionsPageEvent.BrpNfcInstructionsSecondPage

            // Only the third page has a single title here, so a title that matches no branch, such
            // as any later page, is logged as the fourth page.
            R.string.brp_nfc_instructions_page_third_title -> BrpNfcInstructionsPageEvent.BrpNfcInstructionsThirdPage
            else -> BrpNfcInstructionsPageEvent.BrpNfcInstructionsFourthPage
        }

        // Runs on every render, including each STAY redraw, so revisiting a page logs it again.
        analytics.trackEvent(instructionsLogEvent, pageTitle)

        composeView.setContent {
            // The same page index feeds both the analytics lookup above and the composable,
            // keeping the two in step.
            InstructionsContent(
                instructionPosition = instructionPosition,
                markdownFileAssetManager = requireContext().assets,
                onClickCallback = { navigationOption ->
                    navigationViewModel.navigateToNextPage(navigationOption)
                },
                interactionSource = MutableInteractionSource(),
                brcEnabled = featureFlags.hasAllFlags(CoreFeature.BRC)
            )
        }
        return composeView
    }

    /**
     * Uses the activity's component to supply view model factories and keeps the default factory
     * as its fallback.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The wrapped context has to exist before injection, because generatedComponent builds the
        // component from this fragment.
        ensureContextAvailability()
        injectIfNeeded()
    }

    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A retained fragment reattached to another activity would still hold the old wrapped
        // context, so this check stops with an error.
        Preconditions.checkState(
            componentContext == null || ComponentManager.unwrapContext(componentContext) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContextAvailability()
        injectIfNeeded()
    }

    /**
     * Wraps the base context for the fragment and is created once in ensureContextAvailability.
     */
    private var componentContext: InflaterContextWrapper? = null
    /**
     * Lets getContext keep returning the wrapper while the base context is null, but only when the
     * helper reports the fix disabled.
     */
    private var contextAttached: Boolean = false
    /**
     * Volatile so that the unlocked null check in generatedComponent sees a manager fully set by
     * another thread.
     */
    @Volatile
    private var componentManager: ComponentManager? = null
    private val componentLock = Any()
    /**
     * Both onAttach overloads call injectIfNeeded, and this flag makes injection happen only once.
     */
    private var injected = false

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflated views get a context that wraps this fragment, so they can reach the same
        // component.
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    /**
     * Returns null before attach; once the wrapper exists it is returned instead of the plain base
     * context.
     */
    override fun getContext(): Context? =
        if (super.getContext() == null && !contextAttached) {
            null
        } else {
            ensureContextAvailability()
            componentContext
        }

    /**
     * Double-checked locking: the lock is taken only while the manager is still null, and a second
     * null check inside it stops two threads from each creating one.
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

    private fun ensureContextAvailability() {
        if (componentContext == null) {
            componentContext = InflaterContextWrapper(super.getContext(), this)
            // Read from the base context when the wrapper is first made and not changed
            // afterwards.
            contextAttached = FragmentContextHelper.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    private fun injectIfNeeded() {
        if (!injected) {
            // Set before any lookups, so a failure during injection does not lead to a second
            // attempt on a later attach.
            injected = true
            // The component is cast to the injector type and then to DocumentCheckComponent, whose
            // members supply every field below.
            val component = generatedComponent() as BrpNfcInstructionsInjector as DocumentCheckComponent
            analytics =
                component.createDocumentSessionParams()

            val featureComponent = component.module
            confirmIdentityAnotherWayBuilder =
                (featureComponent.navModelFactoryProvider.get() as NavModelFactory)

            val permissions = featureComponent.permissionConditionsProvider.get() as PermissionConditions
            featureFlags =
                (component.appComponent.featureFlagsProvider.get() as InMemoryFeatureFlags)
        }
    }
}
