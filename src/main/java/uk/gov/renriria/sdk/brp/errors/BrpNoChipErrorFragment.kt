/*
 * Shows an error screen with a title and three buttons, and sends analytics when the screen
 * resumes and when a button is chosen. The fragment builds its own dependency component: both
 * onAttach overloads wrap the context and then fill the lateinit fields once from the generated
 * component. A click stores a BrpNoChipChoice in the view model's state. The state observer passes
 * that choice to handleNavigation, which picks an analytics event and a navigation target. The
 * lateinit fields must be set before onResume or handleNavigation runs, because both read them.
 */
package uk.gov.renriria.sdk.brp.errors

import common.BrpNoChipErrorBinding
import utils.ParameterMaps

import app.analytics.ToggleControl
import dagger.hilt.android.flags.FragmentGetContextFix
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import navigation.JourneyAware
import navigation.NavigationOption
import onboarding.navigation.NavModelFactory
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import events.EventLiveData
import tracking.dispatchPermittedEvents
import uk.gov.renriria.sdk.brp.R

import app.base.BrpNoChipChoice
import brp.BrpNoChipErrorFragmentInjector
import app.base.BrpNoChipToMrzInstructionsAction
import app.base.StateHolderViewModel




import permissions.PermissionConditions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.google.android.material.button.MaterialButton


import app.context.ComponentManager
import app.context.InflaterContextWrapper

import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel



import analytics7.AnalyticsParameter
import analytics7.ButtonParameters2
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter

import app.di.factories.DocumentCheckComponent

import app.reader.ReaderViewModel


import navigation.NavigationHelper

import events.AnalyticsEvent

class BrpNoChipErrorFragment : Fragment(), JourneyAware, GeneratedComponentManager<Any> {
    /**
     * Set once by ensureContext and returned by getContext in place of the framework context; null
     * until the first attach.
     */
    private var hasBaseContext: InflaterContextWrapper? = null
    /**
     * When true, getContext keeps returning the wrapper even after the framework context has gone
     * null.
     */
    private var contextFromBase = false
    /**
     * Volatile so that the unlocked first check in generatedComponent sees a manager created on
     * another thread.
     */
    @Volatile
    private var componentManager: ComponentManager? = null
    private val componentLock = Any()
    /**
     * Both onAttach overloads can run for one attach, and this flag makes injection happen only
     * once.
     */
    private var injected = false
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! below assumes the
     * view exists.
     */
    private var binding: BrpNoChipErrorBinding? = null

    private val logTag = "BrpNoChipErrorFragment"
    private val viewModel: StateHolderViewModel by viewModels()
    /**
     * Added to every event this fragment sends, after the screen or button parameters.
     */
    val journeyParameters: DigitalIdentityParameters = DigitalIdentityParameters(DocumentType.BRP.journeyType)
    lateinit var analyticsLogger: ToggleControl
    lateinit var permissionConditions: PermissionConditions
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory
    private val journeyViewModel: ReaderViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContext()
        injectIfNeeded()
    }

    /**
     * The wrapper is made only on the first call, so later calls keep the first context; the
     * Activity overload of onAttach checks that it still matches.
     */
    fun ensureContext() {
        if (hasBaseContext == null) {
            hasBaseContext = InflaterContextWrapper(super.getContext(), this)
            contextFromBase = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        val contextWrapper = hasBaseContext
        // Passes when there is no wrapper yet, or when the existing wrapper unwraps to this same
        // activity; a second attach to a different activity fails here.
        Preconditions.checkState(
            contextWrapper == null || ComponentManager.unwrapContext(contextWrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContext()
        injectIfNeeded()
    }

    /**
     * Double-checked locking: only one ComponentManager is built even if two threads race past the
     * first null check.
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

    override fun getContext(): Context? {
        // Returns null only when the framework context is gone and contextFromBase is false;
        // otherwise it makes sure the wrapper exists and returns it.
        return if (super.getContext() == null && !contextFromBase) null else {
            ensureContext()
            hasBaseContext
        }
    }

    /**
     * viewModels() uses this factory, so both view models are built through
     * DelegatingViewModelFactory from the activity, with the default factory as the fallback.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    fun injectIfNeeded() {
        if (!injected) {
            // The flag is set before the fields are filled, so a repeat call returns at once even
            // if a later step throws.
            injected = true
            val component = generatedComponent() as BrpNoChipErrorFragmentInjector as DocumentCheckComponent
            analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
            val activityComponent = component.module
            permissionConditions = activityComponent.permissionConditionsProvider.get() as PermissionConditions
            confirmIdentityAnotherWayBuilder = activityComponent.navModelFactoryProvider.get() as NavModelFactory
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = BrpNoChipErrorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Each view inflated by this fragment gets the wrapped context instead of the plain
        // activity context.
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    override fun onResume() {
        super.onResume()

        // The visible title text is used as the screen name, so it changes with the displayed
        // language.
        val screenName = binding!!.title.text.toString()

        val params = arrayOf<AnalyticsParameter>(
                NamedEventParameter(logTag, SCREEN_NAME, screenName),
                journeyParameters
        )
        // Each parameter adds its entries to the event's property map
        val eventParameters = LinkedHashMap<String, Any?>()
        // putAndAdvance returns the next index to read. The loop ends only when that value reaches
        // params.size.
        var index = 0
        while (index < params.size) {
            index = ParameterMaps.putAndAdvance(params[index], eventParameters, index, 1)
        }
        // The name comes from an "eventName" String that a parameter placed in the map; if there
        // is none, the event is "screen_view".
        val eventName = eventParameters["eventName"] as? String ?: "screen_view"
        val event = AnalyticsEvent(eventName, eventParameters)

        // The permissions key is the two string resources joined in order. The event is handed
        // over together with the current permission conditions.
        dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
                ),
                permissionConditions,
                event
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer sends every state value to handleNavigation for as long as the view
        // lifecycle is active.
        viewModel.state.observe(viewLifecycleOwner) { handleNavigation(it as NavigationOption) }

        // Each button only records its choice; the event and the navigation happen in
        // handleNavigation through the observer.
        binding!!.primaryButton.setOnClickListener { viewModel.state.setValue(BrpNoChipChoice.BACK_TO_BRP_MRZ_INSTRUCTIONS_SCREEN) }
        binding!!.continueToScanButton.setOnClickListener { viewModel.state.setValue(BrpNoChipChoice.CONTINUE_TO_BRP_SCAN) }
        binding!!.secondaryButton.setOnClickListener { viewModel.state.setValue(BrpNoChipChoice.CONFIRM_IDENTITY_ANOTHER_WAY) }
    }

    override fun handleNavigation(option: NavigationOption) {
        // Each choice gives a pair of (event, directions). Any other option gives null to null, so
        // nothing is logged and no navigation happens.
        val (analyticsEvent: AnalyticsEvent?, navDirections: NavDirections?) = when (option) {
            BrpNoChipChoice.BACK_TO_BRP_MRZ_INSTRUCTIONS_SCREEN -> buildButtonEvent(binding!!.primaryButton) to BrpNoChipToMrzInstructionsAction()
            BrpNoChipChoice.CONFIRM_IDENTITY_ANOTHER_WAY -> {
                val event = buildButtonEvent(binding!!.secondaryButton)
                // The model gets the screen name, a fixed screen id, the message formatted by the
                // reader view model, and true.
                val model: ConfirmIdentityAnotherWayNavModel = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                        requireContext(),
                        SCREEN_NAME,
                        "brp_no_chip_error",
                        journeyViewModel.formatMessage(),
                        true
                )
                val abortedModel: ConfirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                        requireContext(),
                        "brp_no_chip_error"
                )
                event to GlobalConfirmAnotherWayDirections(model, abortedModel)
            }
            // Navigates by the action's id rather than a generated action class.
            BrpNoChipChoice.CONTINUE_TO_BRP_SCAN -> buildButtonEvent(binding!!.continueToScanButton) to ActionOnlyNavDirections(R.id.fromBrpNoChipErrorToBrpNfcScanner)
            else -> null to null
        }

        // The event is dispatched before navigating, while requireContext still has the fragment
        // attached.
        if (analyticsEvent != null) {
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
                ),
                    permissionConditions,
                    analyticsEvent
            )
        }

        // Navigation happens only when the choice produced directions.
        navDirections?.let { NavigationHelper.navigate(this, it) }

        viewModel.state = EventLiveData()
    }

    /**
     * Builds the event in the same way as onResume, but the button's label and SCREEN_NAME take
     * the place of the named screen parameter.
     */
    fun buildButtonEvent(button: MaterialButton): AnalyticsEvent {
        val params = ButtonParameters2(button.text.toString(), SCREEN_NAME)
        val combinedParams = arrayOf<AnalyticsParameter>(params, journeyParameters)
        val eventParameters = LinkedHashMap<String, Any?>()
        var index = 0
        while (index < combinedParams.size) {
            index = ParameterMaps.putAndAdvance(combinedParams[index], eventParameters, index, 1)
        }
        val eventName = eventParameters["eventName"] as? String ?: "screen_view"
        val event = AnalyticsEvent(eventName, eventParameters)
        return event
    }

    companion object {
        /**
         * Used as the screen name in every event and as the screen passed to the
         * confirm-another-way model.
         */
        private const val SCREEN_NAME = "ERROR_SCREEN"
    }
}
