/*
 * Shows a dialog that asks whether to start the journey again and acts on the user's choice.
 * onAttach fills the logger and permission conditions from the host activity's component.
 * onViewCreated binds the view model, builds the journey parameters, sends a screen-view event and
 * observes stateLiveData. Each emitted option reaches handleNavigation, which sends a click event
 * and then either dismisses the dialog or navigates to config.navTo. After that it replaces
 * stateLiveData with a new instance.
 */
package uk.gov.renriria.ui.presentation.dialogs.startagain

import analytics.AnalyticsLogger
import analytics7.ButtonParameters as ClickEventParameters
import analytics7.DigitalIdentityParameters as JourneyParameters
import analytics7.NamedEventParameter as ViewEventParameters
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import app.di.factories.ActivityScope
import app.dispatch2.AnalyticsEventBuilder as EventBuilder
import app.dispatch2.StringResolver
import app.documenttype.DefaultErrorStep
import app.documenttype.StartAgainAction
import app.documenttype.StartAgainDialogFragmentArgs as StartAgainConfig
import app.documenttype.StartAgainViewModel
import app.viewmodel2.DelegatingViewModelFactory
import app.support.NavControllerLookup as NavigationHelper
import bindings.StartAgainBinding
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import navigation.JourneyAware as OcrLoop
import navigation.NavigationOption as JourneyOption
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

@AndroidEntryPoint
class StartAgainDialogFragment: DialogFragment(), OcrLoop {

    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var permissionConditions: PermissionConditions
    lateinit var requiredParameters: JourneyParameters

    /**
     * screenName, content and navTo are read from these navigation arguments; journeyType below
     * comes from the view model's document type instead.
     */
    private val config by navArgs<StartAgainConfig>()

    private val viewModel by viewModels<StartAgainViewModel>()

    private val screenName = StartAgainDialogFragment::class.java.simpleName

    private var binding: StartAgainBinding? = null

    // Its fields from the host activity's component, as the other dialogs take theirs.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onViewCreated, so both fields are set before any event is sent. The
        // casts throw ClassCastException if the host activity is not a generated component manager
        // whose component is ActivityScope.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        // The logger comes from the app scope's toggleControlProvider and is cast, so a provider
        // of another type fails here at attach time.
        analyticsLogger = component.appScope.toggleControlProvider.get() as AnalyticsLogger
    }

    // The view model comes from the program's component, as the other SDK screens take theirs.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is non-null here because onCreateView has already run. Setting vm gives the
        // layout access to the view model.
        binding!!.vm = viewModel
        // Must be set before any option is handled, because handleNavigation reads this lateinit
        // and would throw if it were still unset.
        requiredParameters = JourneyParameters(journeyType = viewModel.getDocumentType().journeyType)
        // screenClass is this fragment's simple name, while screenId is taken from the navigation
        // arguments.
        val viewEventParameters = ViewEventParameters(
                screenClass = screenName,
                screenId = config.screenName,
                title = StringResolver.resolve(resources, requireContext(), 2131951843))

        dispatchPermittedEvents(analyticsLogger, googleAnalytics(), permissionConditions,
                EventBuilder.build(viewEventParameters, requiredParameters)
        )

        // Using viewLifecycleOwner ties the observer to the view, so it stops receiving options
        // once the view is destroyed.
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            handleNavigation(it)
        }
        // config.content is used as a string resource id.
        binding!!.subtitle.text = getString(config.content)
    }

    override fun handleNavigation(journeyOption: JourneyOption) {
        when(journeyOption) {
            // DEFAULT is matched by equality and StartAgainAction by type. Any other option sends
            // no event but still replaces stateLiveData below.
            DefaultErrorStep.DEFAULT -> {
                val clickParameters = ClickEventParameters(
                        callToActionText = StringResolver.resolve(resources, requireContext(), 2131951724),
                        name = config.screenName,
                        action = "call to action"
                )
                dispatchPermittedEvents(analyticsLogger, googleAnalytics(), permissionConditions,
                        EventBuilder.build(clickParameters, requiredParameters))
                // Cancelling only closes the dialog, while starting again navigates to
                // config.navTo instead.
                dismiss()
            }
            is StartAgainAction -> {
                val clickParameters = ClickEventParameters(
                        callToActionText = StringResolver.resolve(resources, requireContext(), 2131952434),
                        name = config.screenName,
                        action = "call to action"
                )
                dispatchPermittedEvents(analyticsLogger, googleAnalytics(), permissionConditions,
                        EventBuilder.build(clickParameters, requiredParameters))
                // Navigates to the id held in config.navTo and passes no argument bundle.
                NavigationHelper.findNavController(this).navigate(config.navTo, null)
            }
        }
        // Runs after either branch, so stateLiveData is replaced whichever option was chosen.
        viewModel.stateLiveData = MutableLiveData()
    }

    /**
     * Builds the permission from two concatenated string resources. It is rebuilt on every call
     * and needs an attached context.
     */
    private fun googleAnalytics() =
            AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834))

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = StartAgainBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        // Dropping the binding releases the destroyed view's references. onCreateView inflates a
        // new binding if the view is created again.
        binding = null
        super.onDestroyView()
    }
}
