/*
 * Shows the BRP error screen for an incorrect document code and offers two ways on: retake the
 * photo or confirm identity another way. onAttach fills the four service fields from the
 * activity's component. onCreateView inflates the layout and gathers its views into binding.
 * onViewCreated sets the texts by feature flag and wires both buttons, and onResume logs a screen
 * event. Each button click, like each value of the shared view model's state, goes through
 * handleNavigation, which logs a button event from buildButtonEvent and then navigates. binding
 * must be set by onCreateView before the later methods run, since they read it with !!.
 */
package uk.gov.renriria.sdk.brp.errors

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.brp.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import utils.ParameterMaps
import app.support.NavControllerLookup
import app.helpers.ViewFinder
import tracking.dispatchPermittedEvents
import app.base.ConfirmIdentityChoice
import app.base.StateViewModel
import app.reader.ReaderViewModel
import app.analytics.ToggleControl
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.ButtonParameters2
import analytics7.NamedEventParameter
import features.InMemoryFeatureFlags
import app.di.factories.ActivityScope
import dagger.hilt.internal.GeneratedComponentManager
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import navigation.NavigationHelper
import navigation.JourneyAware
import navigation.NavigationOption
import livedata.EventLiveData
import corefeatures.CoreFeature
import events.AnalyticsEvent
import errorevents.ErrorParametersFactory

/**
 * Implements JourneyAware, so every navigation choice, from its own buttons or from the shared
 * state, arrives through handleNavigation.
 */
@AndroidEntryPoint
internal class BrpIncorrectDocCodeErrorFragment : Fragment(),  JourneyAware{

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var featureFlags: InMemoryFeatureFlags

    /**
     * Sent as the name field of the screen event in onResume.
     */
    val logTag: String = "BrpIncorrectDocCodeErrorFragment"

    /**
     * Shared with the activity; handleNavigation replaces its state after each choice.
     */
    val viewModel: StateViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Scoped to the activity, as the other screens hold it: the parent (the nav host) can't build
     * it.
     */
    val sessionViewModel: ReaderViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Held per fragment and added to every event this screen logs, both screen and button events.
     */
    val journeyParameters = DigitalIdentityParameters(DocumentType.BRP.journeyType)

    /**
     * Null until onCreateView finds every required view; every later reader uses !!, so it must
     * not run before the view exists.
     */
    var binding: BrpIncorrectDocErrorScreenBinding? = null

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * other screens: the program writes no injector for this one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the activity is not a generated component manager or its
        // component is not an ActivityScope.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        confirmIdentityAnotherWayBuilder = component.navModelFactoryProvider.get() as NavModelFactory
        featureFlags = component.appScope.featureFlagsProvider.get() as InMemoryFeatureFlags
    }

    /**
     * Handles only the two ConfirmIdentityChoice values; any other option skips both branches and
     * only resets the state.
     */
    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            ConfirmIdentityChoice.RETAKE_PHOTO -> {
                // Logs the click before navigating, labelled with the primary button's current
                // text; the permission key is the two ga string resources joined.
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
                    ),
                    permissionConditions, buildButtonEvent(binding!!.primaryButton)
                )
                // Pops this screen first, then posts an empty bundle under REQ_KEY_RESULT to the
                // parent fragment manager, so a listener registered there for that key learns a
                // retake was chosen.
                NavControllerLookup.findNavController(this).popBackStack()
                val resultBundle = Bundle(0)
                parentFragmentManager.setFragmentResult(REQ_KEY_RESULT, resultBundle)
            }
            ConfirmIdentityChoice.CONFIRM_IDENTITY_ANOTHER_WAY -> {
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
                    ),
                    permissionConditions, buildButtonEvent(binding!!.secondaryButton)
                )
                // Both nav models share the error id "incorrect_doc_code_error"; the confirm model
                // also carries the screen name and the session view model's formatted message.
                val directions = with(confirmIdentityAnotherWayBuilder) {

                    val model: ConfirmIdentityAnotherWayNavModel = createConfirmIdentityModel(
                        requireContext(),
                        "ERROR_SCREEN",
                        "incorrect_doc_code_error",
                        sessionViewModel.formatMessage(),
                        true
                    )
                    val modelAbort: ConfirmationAbortedNavModel = createConfirmationAbortedModel(
                        requireContext(),
                        "incorrect_doc_code_error"
                    )
                    GlobalConfirmAnotherWayDirections(model, modelAbort)
                }
                NavigationHelper.navigate(this, directions)
            }
        }
        // Runs after either branch, giving the shared view model a fresh EventLiveData.
        viewModel.state = EventLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        val view = inflater.inflate(R.layout.brp_incorrect_doc_error_screen, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.error_image
        // Each nested step sets missingId before its lookup, so on failure it names the first view
        // not found; with error_image and content_header present but content_layout absent, it
        // holds content_layout. error_image and content_layout are only checked, never kept in
        // binding.
        if (ViewFinder.findChildViewById<AppCompatImageView>(view, R.id.error_image) != null) {
            missingId = R.id.content_header
            val titleView = ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.content_header)
            if (titleView != null) {
                missingId = R.id.content_layout
                if (ViewFinder.findChildViewById<LinearLayout>(view, R.id.content_layout) != null) {
                    // The layout's root must be a NestedScrollView, or this cast throws.
                    val root = view as NestedScrollView
                    missingId = R.id.primary_button
                    val primaryButton = ViewFinder.findChildViewById<MaterialButton>(view, R.id.primary_button)
                    if (primaryButton != null) {
                        missingId = R.id.secondary_button
                        val secondaryButton = ViewFinder.findChildViewById<MaterialButton>(view, R.id.secondary_button)
                        if (secondaryButton != null) {
                            missingId = R.id.sub_description
                            val descriptionView = ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.sub_description)
                            if (descriptionView != null) {
                                missingId = R.id.sub_title
                                val subtitleView = ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.sub_title)
                                if (subtitleView != null) {
                                    missingId = R.id.title
                                    val errorCodeView = ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.title)
                                    if (errorCodeView != null) {
                                        binding = BrpIncorrectDocErrorScreenBinding().apply {
                                            this.titleView = titleView
                                            this.primaryButton = primaryButton
                                            this.secondaryButton = secondaryButton
                                            this.descriptionView = descriptionView
                                            this.subtitleView = subtitleView
                                            this.errorCodeView = errorCodeView
                                        }
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName gives the full package, type
        // and entry name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

     /**
      * Runs on every resume, including a return from another screen, so the screen event can be
      * logged more than once.
      */
     override fun onResume() {
        super.onResume()
        val parameters = arrayOf<AnalyticsParameter>(
            NamedEventParameter(logTag, "ERROR_SCREEN", binding!!.errorCodeView.text.toString()),
            ErrorParametersFactory.createNonRecoverableOrDefaultError("Incorrect Doc code", 0, "MRZ_VENDOR"),
            journeyParameters
        )
        val map = LinkedHashMap<String, Any?>()
        var i = 0
        // Relies on putAndAdvance returning the next index; the loop stops once it reaches 3, the
        // size of parameters.
        while (i < 3) {
            i = ParameterMaps.putAndAdvance(parameters[i], map, i, 1)
        }
        // Falls back to "screen_view" when no parameter put a String under "eventName"; a
        // non-String value there falls back too, because of as?.
        val eventName = map["eventName"] as? String ?: "screen_view"
        val event = AnalyticsEvent(eventName, map)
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
        // Tied to viewLifecycleOwner, so observing stops when the view is destroyed; a value that
        // is not a NavigationOption throws ClassCastException.
        viewModel.state.observe(viewLifecycleOwner) { handleNavigation(it as NavigationOption) }
        with(binding!!) {
            // With the BRC flag on, the title, description and subtitle come from one set of
            // strings, otherwise from another; both branches set all three.
            if (featureFlags.hasAllFlags(CoreFeature.BRC)) {
                titleView.text = getString(R.string.brp_incorrect_doc_code_title)

                val descriptionText = getString(R.string.firmwide_info_unreadable)
                descriptionView.text = descriptionText
                subtitleView.text = getString(R.string.brp_incorrect_doc_code_sub_title)
            } else {
                titleView.text = getString(R.string.brp_incorrect_doc_code_scan_title)

                val descriptionText = getString(R.string.brp_incorrect_doc_code_info)
                descriptionView.text = descriptionText
                subtitleView.text = getString(R.string.brp_incorrect_doc_code_subtitle)
            }
            // Clicks take the same path as state values, so logging and navigation stay in
            // handleNavigation.
            primaryButton.setOnClickListener { handleNavigation(ConfirmIdentityChoice.RETAKE_PHOTO) }
            secondaryButton.setOnClickListener { handleNavigation(ConfirmIdentityChoice.CONFIRM_IDENTITY_ANOTHER_WAY) }
        }
    }

    /**
     * Builds a click event from the button's current label and journeyParameters; the loop works
     * like the one in onResume, stopping once the returned index reaches 2.
     */
    fun buildButtonEvent(button: MaterialButton): AnalyticsEvent {
        val parameters = arrayOf<AnalyticsParameter>(
            ButtonParameters2(button.text.toString(), "ERROR_SCREEN"),
            journeyParameters
        )
        // Every parameter adds its entries to the one event map
        val map = LinkedHashMap<String, Any?>()
        var i = 0
        while (i < 2) {
            i = ParameterMaps.putAndAdvance(parameters[i], map, i, 1)
        }
        // Same fallback as in onResume: "screen_view" unless a String "eventName" was put.
        val eventName = map["eventName"] as? String ?: "screen_view"
        return AnalyticsEvent(eventName, map)
    }

    companion object {
        /**
         * Key of the empty result posted on retake; a parent listening for it must use this exact
         * string.
         */
        internal const val REQ_KEY_RESULT = "incorrect_doc_code_result"
    }
}
