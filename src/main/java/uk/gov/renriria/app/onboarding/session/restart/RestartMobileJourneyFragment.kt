/*
 * Shows a static screen with a heading, three bullet tips, an action button and a help link, and
 * reports one analytics screen event when the view is created. onAttach fills both dependencies
 * from the host activity's component before any view exists, because onViewCreated uses them to
 * send the event. The view binding is kept only between onCreateView and onDestroyView.
 * navigateBack pops the navigation back stack.
 */
package uk.gov.renriria.app.onboarding.session.restart

import analytics.AnalyticsControl
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.di.factories.ActivityScope
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import ui.binding.GenericLinkContentBinding
import events.AnalyticsEvent
import app.helpers.applyBulletSpans
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import ui.snackbar.BackNavigationListener
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import permissions.PermissionConditions
import restart.RestartViewModel
import app.dispatch2.StringResolver
import uk.gov.renriria.app.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * Because the class is a BackNavigationListener, whoever holds it can call navigateBack to pop one
 * entry off this navigation graph's back stack.
 */
@AndroidEntryPoint
class RestartMobileJourneyFragment : Fragment(), BackNavigationListener {
    private val viewModel: RestartViewModel by viewModels()
    /**
     * This value is the first NamedEventParameter field, so the screen event carries this class's
     * name.
     */
    private val tag = "RestartMobileJourneyFragment"
    /**
     * Non-null only between onCreateView and onDestroyView, and every binding!! below depends on
     * that window.
     */
    private var binding: GenericLinkContentBinding? = null

    @Inject
    lateinit var analyticsLogger: AnalyticsControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    // No injector is written for this screen: its fields come from the host activity's component.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity must implement GeneratedComponentManager and its component must be an
        // ActivityScope, otherwise these casts throw ClassCastException.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        // onAttach runs before onCreateView, so both fields are set by the time onViewCreated
        // sends the event.
        analyticsLogger = component.appScope.toggleControlProvider.get() as AnalyticsControl
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
    }

    override fun navigateBack() {
        findNavController().popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = GenericLinkContentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenParameters = NamedEventParameter(
            tag,
            "MOBILE_FALLBACK",
            StringResolver.resolve(resources, requireContext(), R.string.restart_mobile_journey_heading),
        )
        // putAll copies the sets in array order, so if two sets share a key, the
        // DigitalIdentityParameters value overwrites the screen value.
        val parameters = arrayOf(
            screenParameters,
            DigitalIdentityParameters(journeyType = DocumentType.UNDEFINED.journeyType),
        )
        // All parameter sets are merged into one map; "eventName" picks the event, else a screen view
        val eventParameters = LinkedHashMap<String, Any?>()
        // With two sets, index goes 0, then 1, then 2, and the loop ends after two merges.
        var index = 0
        while (index < parameters.size) {
            // Each pass merges one parameter set and moves on to the next.
            index = run { eventParameters.putAll(parameters[index].toMap()); index + 1 }
        }
        // The event is named "screen_view" unless a merged set supplies a String under
        // "eventName".
        val event = AnalyticsEvent(eventParameters["eventName"] as? String ?: "screen_view", eventParameters)
        // The permission key is the primary resource string followed directly by the secondary
        // one.
        val permissions = AnalyticsPermissions(requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key))
        // The event goes through dispatchPermittedEvents together with the logger, the key and the
        // conditions that onAttach set.
        dispatchPermittedEvents(analyticsLogger, permissions, permissionConditions, event)

        binding!!.apply {
            // Binding observers are tied to the view's lifecycle, not the fragment's, so they stop
            // when the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            // Each tip format string receives the drivers_license string as its only argument.
            val tips = listOf(
                resources.getString(R.string.restart_mobile_journey_tip1, resources.getString(R.string.drivers_license)),
                resources.getString(R.string.restart_mobile_journey_tip2, resources.getString(R.string.drivers_license)),
                resources.getString(R.string.restart_mobile_journey_tip3, resources.getString(R.string.drivers_license)),
            )
            applyBulletSpans(this, tips, listOf(titleText, bodyText, footerText))
            // The button shows the same heading text that names the screen in the analytics event.
            actionButton.text = resources.getString(R.string.restart_mobile_journey_heading)
            // The click callback passes its value back into openGenericLink on the same link view.
            link.setupUI(
                resources.getString(R.string.restart_mobile_journey_continue),
                "restart_mobile_journey",
                resources.getString(R.string.driving_licence_doctype),
                resources.getString(R.string.help_with_using_your_driving_licence_link_text),
            ) { link.openGenericLink(it) }
        }
    }

    override fun onDestroyView() {
        // Clearing the binding stops the fragment from holding the destroyed view tree while it
        // stays on the back stack.
        binding = null
        super.onDestroyView()
    }
}
