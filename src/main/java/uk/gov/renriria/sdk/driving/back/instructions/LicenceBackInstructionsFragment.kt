/*
 * Shows the instructions for photographing the back of the driving licence and routes the user on
 * from them. onAttach fills the analytics and model-factory fields from the fragment's component.
 * onViewCreated binds two view models shared through the navigation graph's back stack entry and
 * fills in their text. Every option from navViewModel goes through handleNavigation, and so does
 * the back press. That method picks directions for taking the photo, confirming identity another
 * way or starting again, navigates, and then resets navViewModel.
 */
package uk.gov.renriria.sdk.driving.back.instructions

import app.concurrency.AbstractAnalyticsTracker
import analytics.AnalyticsScreen
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ui.snackbar.BackNavigationListener
import dagger.hilt.android.AndroidEntryPoint
import app.context.ComponentManager
import app.di.factories.DocumentCheckComponent
import app.ui.binding.BaseDetailBinding
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import ui.navigation.directions.SyncSdkSessionToStartAgainDirections
import controller.InstructionsNavigationOptions
import app.navigation.NavigationController
import javax.inject.Inject
import navigation.JourneyAware
import navigation.NavigationOption
import navigation.NavigationHelper
import onboarding.navigation.NavModelFactory
import app.reader.ReaderViewModel
import app.viewmodel.SharedStateViewModel

@AndroidEntryPoint
class LicenceBackInstructionsFragment : Fragment(),
    BackNavigationListener,
    JourneyAware {

    /**
     * Set in onCreateView. The !! reads in onViewCreated rely on it having been set first.
     */
    private var binding: BaseDetailBinding? = null

    @Inject
    lateinit var analytics: AbstractAnalyticsTracker

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    // Scoped to the navigation graph's back stack entry
    private val instructionViewModel: SharedStateViewModel by run {
        // The lazy lookup defers findNavController until the view model is first read, because it
        // needs the fragment to be inside a NavHost by then.
        val backStackEntry by lazy { findNavController().getBackStackEntry(findNavController().graph.id) }
        ViewModelLazy(
            SharedStateViewModel::class,
            { backStackEntry.viewModelStore },
            { backStackEntry.defaultViewModelProviderFactory },
            { backStackEntry.defaultViewModelCreationExtras }
        )
    }

    // Scoped to the navigation graph's back stack entry
    private val navViewModel: NavigationController by run {
        // This is the same lookup as above, so both view models come from one back stack entry and
        // other screens in the graph get the same instances.
        val backStackEntry by lazy { findNavController().getBackStackEntry(findNavController().graph.id) }
        ViewModelLazy(
            NavigationController::class,
            { backStackEntry.viewModelStore },
            { backStackEntry.defaultViewModelProviderFactory },
            { backStackEntry.defaultViewModelCreationExtras }
        )
    }

    /**
     * Only its formatMessage result is read here, for the confirm-another-way model.
     */
    private val confirmationViewModel: ReaderViewModel by viewModels(ownerProducer = { requireActivity() })

    // Its fields from the fragment's component, as the face-scan instructions take theirs: no
    // injector was written for this screen.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws a ClassCastException if the generated component is not a
        // DocumentCheckComponent.
        val component = ComponentManager(this).generatedComponent() as DocumentCheckComponent
        // These are assigned after super.onAttach, so they are the values every later method of
        // this fragment reads.
        analytics = component.createDocumentSessionParams()
        confirmIdentityAnotherWayBuilder = component.module.navModelFactoryProvider.get() as NavModelFactory
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen logs the event again.
        analytics.trackEvent(AnalyticsScreen.DLBackPhotoInstructions, 2131951669)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.secondModel = instructionViewModel
        binding!!.firstModel = navViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner

        // The observer is added before resultData is set below, so the new list reaches it once
        // the view starts and the pending bindings are applied.
        instructionViewModel.resultData.observe(viewLifecycleOwner) {
            binding!!.executePendingBindings()
        }

        // progressData takes the same string as the argument of the screen event in onResume.
        instructionViewModel.progressData.value = resources.getString(2131951669)
        instructionViewModel.errorData.value = resources.getString(2131951668)
        instructionViewModel.resultData.value = listOf(
            resources.getString(2131951664),
            resources.getString(2131951665),
            resources.getString(2131951666)
        )

        // navigationOption is graph-scoped, so any value it already holds is delivered to this
        // observer as soon as the view starts.
        navViewModel.navigationOption.observe(viewLifecycleOwner) { option ->
            handleNavigation(option)
        }
    }

    /**
     * The back press asks to start again, through the same handler as view model events.
     */
    override fun navigateBack() {
        handleNavigation(InstructionsNavigationOptions.Restart)
    }

    /**
     * Options other than TakePhoto, ConfirmAnotherWay and Restart leave directions null. Then nothing
     * navigates and navViewModel is not reset.
     */
    override fun handleNavigation(option: NavigationOption) {
        var directions: NavDirections? = null
        // TakePhoto and ConfirmAnotherWay log an event before navigating, while Restart logs none
        // here.
        if (option == InstructionsNavigationOptions.TakePhoto) {
            analytics.trackResourceEvent(2131952526)
            directions = ActionOnlyNavDirections(2131362157)
        } else if (option == InstructionsNavigationOptions.ConfirmAnotherWay) {
            analytics.trackResourceEvent(2131951788)
            // Both models carry the screen name back_driving_licence_instructions. The identity
            // model also takes a code and confirmationViewModel's formatted message.
            val model = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                requireContext(),
                "DL_ANR_BKPIC_CNFRMIDEN",
                "back_driving_licence_instructions",
                confirmationViewModel.formatMessage(),
                true
            )
            val abortedModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                requireContext(),
                "back_driving_licence_instructions"
            )
            directions = GlobalConfirmAnotherWayDirections(model, abortedModel)
        } else if (option == InstructionsNavigationOptions.Restart) {
            directions = SyncSdkSessionToStartAgainDirections(
                2131362641,
                2131952524,
                "DL_ANR_BKPIC_RESTART"
            )
        }

        // The reset comes after navigation. LiveData hands its last value to new observers, so an
        // option left in navigationOption would be handled again when this screen's view observes
        // it anew.
        directions?.let {
            NavigationHelper.navigate(this, it)
            navViewModel.resetNavigation()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = BaseDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }
}
