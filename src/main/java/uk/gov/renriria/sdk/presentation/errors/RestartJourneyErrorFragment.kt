/*
 * Shows an error summary whose title, message, button text and optional button icon come from the
 * navigation arguments, and restarts the journey when the view model signals it. onAttach fills
 * the injected fields from the host activity's component. onViewCreated pushes the arguments into
 * restartViewModel, observes its resettableLiveData and logs one screen event. The analytics
 * journey parameters are fixed to the undefined document type rather than read from a session.
 */
package uk.gov.renriria.sdk.presentation.errors

import app.analytics.ToggleControl
import analyticsevents.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.di.factories.ActivityScope
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.GeneratedComponentManager
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import ui.compat.ResourceCompat
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.SummaryBinding
import app.errors.AbortJourneyViewModel
import app.errors.ErrorViewModel
import app.errors.RestartJourneyErrorFragmentArgs
import javax.inject.Inject
import journey.JourneyController
import logging.Logger2
import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import app.dispatch2.StringResolver
import permissions.PermissionConditions
import tracking.logAnalyticsEvent
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

@AndroidEntryPoint
internal class RestartJourneyErrorFragment : Fragment() {

    private val tag: String = javaClass.simpleName

    private var binding: SummaryBinding? = null

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var sessionRepository: Logger2

    @Inject
    lateinit var journeyController: JourneyController

    /**
     * Assigned once in init and never changed, so every event from this screen carries the journey
     * type of DocumentType.UNDEFINED.
     */
    private val requiredAnalyticsParameters: DigitalIdentityParameters
    private val journeyViewModel: AbortJourneyViewModel by viewModels()
    private val restartViewModel: ErrorViewModel by viewModels()
    private val args by navArgs<RestartJourneyErrorFragmentArgs>()

    init {
        requiredAnalyticsParameters = DigitalIdentityParameters(
            DocumentType.UNDEFINED.journeyType
        )
    }

    /**
     * Takes its fields from the host activity's component, as GenericErrorFragment does: the
     * program writes no injector for this screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        sessionRepository = component.appScope.loggerProvider.get() as Logger2
        // A new JourneyController is built around the component's activity on each attach, rather
        // than taken from a provider.
        journeyController = JourneyController(component.fragmentActivityProvider.get() as FragmentActivity)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SummaryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView, the reverse of the order in GenericErrorFragment; in
        // both cases binding is null once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = restartViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner
        // LinkMovementMethod makes links in the message text clickable, which matters only if the
        // content set below holds link spans.
        binding!!.messageView.movementMethod = LinkMovementMethod.getInstance()

        restartViewModel.apply {
            // args.title and args.buttonContent are resource ids resolved here, while args.content
            // is handed over unchanged.
            setTitle(resources.getString(args.title))
            setContent(args.content)
            setButtonContent(resources.getString(args.buttonContent))
            // A value of 0 means no icon, since Android never assigns 0 as a resource id. If
            // getDrawable returns null, extraLiveData keeps whatever value it already had.
            if (args.buttonDrawableRef != 0) {
                this@RestartJourneyErrorFragment.context?.let { ctx ->
                    ResourceCompat.getDrawable(ctx, args.buttonDrawableRef)
                        ?.also { drawable -> extraLiveData.value = drawable }
                }
            }

            // Every value emitted while the view is started restarts the journey; the emitted
            // value itself is ignored.
            resettableLiveData.observe(
                viewLifecycleOwner
            ) {
                journeyController.restartJourney()
            }
        }

        // Unlike GenericErrorFragment, this screen logs its event here rather than in onResume. It
        // is sent once per view creation, so a pause and resume that keeps the view does not log
        // it again.
        val parameters = arrayOf<AnalyticsParameter>(
            NamedEventParameter(
                RestartJourneyErrorFragment::class.java.simpleName,
                "ERROR_SCREEN",
                StringResolver.resolve(resources, requireContext(), args.title)
            ),
            requiredAnalyticsParameters
        )
        // Merge all parameters into one event; a parameter may set the event name
        val map = LinkedHashMap<String, Any?>()
        for (parameter in parameters) {
            map.putAll(parameter.asMap())
        }
        // Same merge as GenericErrorFragment: later parameters overwrite earlier keys, and
        // "screen_view" is used when eventName is missing or not a String.
        val eventName = map["eventName"] as? String ?: "screen_view"
        val event = AnalyticsEvent(eventName, map)

        logAnalyticsEvent(
            analyticsLogger,
            AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)),
            permissionConditions,
            event
        )
    }
}
