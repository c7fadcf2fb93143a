/*
 * Shows a fixed error screen with a message and two buttons, logs a screen event on each resume,
 * and turns the view model's state events into navigation. onAttach fills the injected fields from
 * the host activity's component. onViewCreated fixes the journey analytics parameters from the
 * session's document type and starts observing errorViewModel.state. handleNavigation then logs
 * the button click and either pops this screen or moves to the confirm-another-way flow. The three
 * resource ids serve both the visible text and analytics, so the logged names follow whatever the
 * buttons and message show.
 */
package uk.gov.renriria.sdk.presentation.errors

import app.analytics.ToggleControl
import analyticsevents.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.di.factories.ActivityScope
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.GeneratedComponentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ButtonsBinding
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import app.errors.ButtonAction
import app.errors.GenericErrorFragmentArgs
import app.errors.SyvaLiaViewModel
import events.EventLiveData
import app.dispatch2.StringResolver
import support.toAnalyticsEventParameters
import javax.inject.Inject
import utils.navigate
import onboarding.navigation.NavModelFactory
import navigation.JourneyAware
import navigation.NavigationOption
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import analytics7.ErrorParameters
import analytics7.NamedEventParameter
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import tracking.logAnalyticsEvent
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R

@AndroidEntryPoint
internal class GenericErrorFragment : Fragment(), JourneyAware {

    /**
     * These ids set both the visible text and the analytics names. titleResId labels the accept
     * button and names the ACCEPT click. messageResId labels the reject button and names the
     * REJECT click. buttonResId fills the message view and the screen event.
     */
    private val titleResId = R.string.error_confirm_label
    private val messageResId = R.string.error_cancel_label
    private val buttonResId = R.string.error_message_generic
    /**
     * Non-null only from onCreateView until onDestroyView; the !! uses below rely on being called
     * inside that window.
     */
    private var binding: ButtonsBinding? = null
    /**
     * Reading it before onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var requiredAnalyticsParameters: DigitalIdentityParameters

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val errorViewModel: SyvaLiaViewModel by viewModels()

    private val args: GenericErrorFragmentArgs by navArgs()

    /**
     * Scoped to the activity rather than this fragment, so other fragments that also use the
     * activity as owner get the same instance. Only its formatMessage() text is used, as an
     * argument to the REJECT destination.
     */
    private val detailsViewModel: ReaderViewModel by viewModels({ requireActivity() })

    /**
     * Takes its fields from the host activity's component, as ErrorOfflineDialog does: the program
     * writes no injector for this screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        confirmIdentityAnotherWayBuilder = component.navModelFactoryProvider.get() as NavModelFactory
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
    }

    /**
     * viewModels() calls without an explicit factory read this property, so errorViewModel is
     * built by the factory returned here. That factory is given the activity and the framework's
     * default factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ButtonsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before it is read. onResume runs after onViewCreated, and handleNavigation is
        // reached from the observer registered below.
        requiredAnalyticsParameters = DigitalIdentityParameters(
            errorViewModel.syvaLiaSessionReader.documentType.journeyType
        )

        binding!!.run {
            viewModel = errorViewModel
            lifecycleOwner = viewLifecycleOwner
            acceptButton.text = resources.getText(titleResId)
            rejectButton.text = resources.getText(messageResId)
            messageView.text = resources.getText(buttonResId)
        }

        // Each option emitted while the view is at least started goes to handleNavigation. The
        // observer is tied to the view lifecycle, so it is removed in step with onDestroyView.
        errorViewModel.state.observe(viewLifecycleOwner) { handleNavigation(it) }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen from another one logs the screen
        // event again.
        val logger = analyticsLogger
        // Built by concatenating two string resources; the same value is rebuilt for each click
        // event in handleNavigation.
        val permissions = AnalyticsPermissions(
            requireContext().getString(2131952094) + requireContext().getString(2131951834)
        )
        val conditions = permissionConditions
        val parameters = arrayOf<AnalyticsParameter>(
            NamedEventParameter(
                GenericErrorFragment::class.java.simpleName,
                "ERROR_SCREEN",
                StringResolver.resolveFormatted(resources, requireContext(), buttonResId)
            ),
            ErrorParameters(args.reason, null),
            requiredAnalyticsParameters
        )
        // Merge all parameters into one event; a parameter may set the event name
        val map = LinkedHashMap<String, Any?>()
        // putAll lets a later parameter overwrite an earlier key. For example, if
        // NamedEventParameter and requiredAnalyticsParameters both wrote "eventName", the value
        // from requiredAnalyticsParameters would be kept, while the key keeps its first insertion
        // position.
        for (parameter in parameters) {
            map.putAll(parameter.asMap())
        }
        // Falls back to "screen_view" both when no parameter sets eventName and when its value is
        // not a String, such as null.
        val eventName = map["eventName"] as? String ?: "screen_view"
        logAnalyticsEvent(logger, permissions, conditions, AnalyticsEvent(eventName, map))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun handleNavigation(option: NavigationOption) {
        // There is no else branch, so an option other than ACCEPT or REJECT logs nothing and does
        // not navigate; it only reaches the state reset below.
        when (option) {
            // The click is logged with the accept button's own label, taken from titleResId,
            // together with the journey parameters fixed in onViewCreated.
            ButtonAction.ACCEPT -> {
                logAnalyticsEvent(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(2131952094) + requireContext().getString(2131951834)
                    ),
                    permissionConditions,
                    ButtonParameters(StringResolver.getString(resources, requireContext(), titleResId), "ERROR_SCREEN")
                        .toAnalyticsEventParameters(requiredAnalyticsParameters)
                )

                findNavController().popBackStack()
            }

            ButtonAction.REJECT -> {
                logAnalyticsEvent(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(2131952094) + requireContext().getString(2131951834)
                    ),
                    permissionConditions,
                    ButtonParameters(StringResolver.getString(resources, requireContext(), messageResId), "ERROR_SCREEN")
                        .toAnalyticsEventParameters(requiredAnalyticsParameters)
                )

                // Picks the code by document type: BRP gives "BRP_ANR_SOMETHINGWENTWRONG", and
                // every other type, including UNDEFINED, gives "PP_ANR_SOMETHINGWENTWRONG".
                val navigate = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                    requireContext(),
                    if (errorViewModel.syvaLiaSessionReader.documentType == DocumentType.BRP) "BRP_ANR_SOMETHINGWENTWRONG" else "PP_ANR_SOMETHINGWENTWRONG",
                    "generic_error",
                    detailsViewModel.formatMessage(),
                    true,
                )
                // Built with the same "generic_error" tag as the model above and passed alongside
                // it as the second argument of the directions.
                val model =
                    confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(requireContext(), "generic_error")
                this.navigate(GlobalConfirmAnotherWayDirections(navigate, model))
            }
        }

        // Replaces the state holder with a new EventLiveData after any option, including options
        // that neither branch handles.
        errorViewModel.state = EventLiveData()
    }
}
