/*
 * Shows the passport photo confirmation screen and turns a confirm action from the preview view
 * model into a snackbar that carries the route to the uploading screen. onCreateView inflates and
 * stores the binding. onViewCreated then attaches the view model to the binding, initialises it
 * and feeds its action LiveData into handleNavigation. Back navigation goes to the aborted screen
 * instead. The binding exists only between onCreateView and onDestroyView, so handleNavigation
 * must run while the view is alive.
 */
package uk.gov.renriria.sdk.passport.photo.confirmation

import app.concurrency.AbstractAnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import app.base.BaseInjectedFragment
import app.ui.binding.ImageButtonBinding
import analytics.AnalyticsScreen
import javax.inject.Inject
import journeys.JourneyAnalyticsDetails
import ui.snackbar.BackNavigationListener
import ui.snackbar.ShownCallbackHolder
import androidx.navigation.ActionOnlyNavDirections
import navigation.JourneyAware
import options.NavigationOption2
import app.confirmation.ConfirmationOption as PhotoConfirmationOptions
import documentpreview.DocumentPreviewViewModel
import utils.navigate
import ui.navigation.NavigationActions
import ui.navigation.SnackbarFactory
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R

/**
 * Confirmation screen for the passport photo.
 */
public class PassportPhotoConfirmationFragment : BaseInjectedFragment(25), BackNavigationListener, JourneyAware {

    @Inject
    public lateinit var analytics: AbstractAnalyticsTracker

    @Inject
    public lateinit var snackbarFactory: SnackbarFactory

    private var binding: ImageButtonBinding? = null

    private val viewModel: DocumentPreviewViewModel by viewModels()

    /**
     * Back is handled as a fixed navigation action to the confirmation aborted destination.
     */
    override fun navigateBack() {
        navigate(ActionOnlyNavDirections(R.id.action_passportPhotoConfirmationFragment_to_passportPhotoConfirmationAbortedFragment))
    }

    /**
     * Only the Confirm option does anything and every other option is ignored. The move to the
     * uploading screen is not navigated here; it is wrapped by NavigationActions and handed to the
     * snackbar through ShownCallbackHolder.
     */
    override fun handleNavigation(option: NavigationOption2) {
        if (option == PhotoConfirmationOptions.Confirm) {
            analytics.trackResourceEvent(R.string.continue_button)
            // This throws if the binding was cleared in onDestroyView. The observer is tied to
            // viewLifecycleOwner, which keeps normal calls inside the view's lifetime.
            val view = binding!!.root
            val copy = resources.getString(R.string.passport_photo_confirmation_snackbar)
            val shouldHideOnNavigate = NavigationActions.create(
                this,
                ActionOnlyNavDirections(R.id.action_passportPhotoConfirmationFragment_to_passportPhotoUploadingFragment),
                {}
            )

            snackbarFactory.showSnackbar(view, copy, ShownCallbackHolder(shouldHideOnNavigate))
            // Replaces the observed source so an earlier option is not delivered again
            viewModel.actionLiveData = MutableLiveData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = ImageButtonBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        // The binding is dropped so the fragment does not hold the destroyed view hierarchy.
        binding = null
        // Any result still stored under these two dialog keys is removed, so it is not delivered
        // to a later view.
        parentFragmentManager.clearFragmentResult("ErrorOfflineDialog.buttonResult")
        parentFragmentManager.clearFragmentResult("ErrorNetworkRecoverableDialog.buttonResult")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The screen event is sent on every resume, so coming back to the screen is counted again.
        analytics.trackEvent(AnalyticsScreen.PassportPhotoConfirmation, R.string.passport_photo_confirmation_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding was set in onCreateView, which always runs before onViewCreated.
        binding!!.viewModel = viewModel

        viewModel.initialise()

        // The observer attaches to whichever LiveData instance is current now. A view created
        // later observes the replacement set in handleNavigation.
        viewModel.actionLiveData.observe(viewLifecycleOwner) { option ->
            handleNavigation(option)
        }
    }

    companion object {
        /**
         * These are the journey analytics details for the NFC passport document type.
         */
        private val journeyDetails = JourneyAnalyticsDetails(
            digitalIdentityJourney = "document checking application",
            journeyType = DocumentType.NFC_PASSPORT.journeyType
        )
    }
}
