/*
 * Shows a progress screen and starts processGarsavexStatus on the VerifyIdentityViewModel. It also
 * sends button results from two error dialogs to ConfirmAnotherWayHandler instances. onCreate
 * builds the handlers, and onCreateView inflates the layout and registers them for the
 * recoverable-network and offline dialog result keys. onViewCreated binds the nav-graph-scoped
 * view model, observes its two state LiveData and launches the work. The resultsAlreadySubmitted
 * flag is written in onSaveInstanceState and read back in onViewCreated, so a recreated view does
 * not launch it a second time.
 */
package uk.gov.renriria.sdk.offboarding.submit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.lifecycle.viewModelScope
import app.base.BaseInjectedFragment
import app.ui.binding.FragmentSubmitInformationBinding
import platform.compat.ErrorScreenHandlers
import helpers.listenForButtonResult
import javax.inject.Inject
import kotlinx.coroutines.launch
import onboarding.navigation.NavModelFactory
import app.reader.ReaderViewModel
import analytics.AnalyticsScreen
import app.concurrency.AbstractAnalyticsTracker
import uk.gov.renriria.sdk.R
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption
import identity.ConfirmAnotherWayHandler
import identity.SubmitResultHandler
import identity.VerifyIdentityViewModel

class VerifyIdentityFragment : BaseInjectedFragment(19) {

    @Inject
    lateinit var analytics: AbstractAnalyticsTracker

    @Inject
    lateinit var confirmIdentityBuilder: NavModelFactory

    /**
     * Built in onCreate with index 0. It is the primary-button handler for both error dialogs, so
     * it must exist before onCreateView reads it.
     */
    private lateinit var networkPrimaryButtonHandler: ConfirmAnotherWayHandler

    /**
     * Built with index 1. Only the recoverable network error dialog receives it.
     */
    private lateinit var networkErrorSecondaryHandler: ConfirmAnotherWayHandler

    private var binding: FragmentSubmitInformationBinding? = null

    /**
     * Scoped to verify_identity_nav_graph, so the instance and anything running in its
     * viewModelScope outlive this fragment's view and are shared with other destinations in that
     * graph.
     */
    val submitViewModel: VerifyIdentityViewModel by navGraphViewModels(R.id.verify_identity_nav_graph) { defaultViewModelProviderFactory }

    val readerViewModel: ReaderViewModel by viewModels()

    // Dialog listeners
    private lateinit var offlineErrorDialogListener: ErrorScreenHandlers

    /**
     * Becomes true right after the launch and is carried through saved state.
     */
    private var resultsAlreadySubmitted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkPrimaryButtonHandler = ConfirmAnotherWayHandler(this, 0)
        networkErrorSecondaryHandler = ConfirmAnotherWayHandler(this, 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentSubmitInformationBinding.inflate(inflater, container, false)

        // Create ErrorScreenOption listeners to handle their respective user input from dialogs
        offlineErrorDialogListener = ErrorScreenOption.create(networkPrimaryButtonHandler) { }

        // Both handlers are passed, primary first and secondary second.
        listenForButtonResult(
            this,
            "ErrorNetworkRecoverableDialog.buttonResult",
            ErrorScreenOption.create(networkPrimaryButtonHandler, networkErrorSecondaryHandler)
        )
        listenForButtonResult(this, "ErrorOfflineDialog.buttonResult", offlineErrorDialogListener)

        // The binding was assigned two lines above, so the !! cannot throw here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        // The fragment can outlive its view on the back stack, so the binding is dropped with the
        // view.
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(RESULTS_ALREADY_SUBMITTED, resultsAlreadySubmitted)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Allows DataBinding to access the ViewModel and its LiveData
        binding!!.viewModel = submitViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner

        analytics.trackEvent(AnalyticsScreen.FaceScanSubmittingInfo, R.string.information_submission_progress)

        // Both observers are tied to the view lifecycle and are removed when the view is
        // destroyed.
        submitViewModel.stateLiveData.observe(viewLifecycleOwner, SubmitResultHandler(this, 0))
        submitViewModel.stateLiveDataView.observe(viewLifecycleOwner, SubmitResultHandler(this, 1))

        // This runs before the early return, so every new view, including one after rotation,
        // shows the progress text again even if the work already started.
        submitViewModel.stateLiveData.value = resources.getString(R.string.information_submission_progress)

        // On screen rotation, don't continue submitting results
        resultsAlreadySubmitted = savedInstanceState?.getBoolean(RESULTS_ALREADY_SUBMITTED) ?: resultsAlreadySubmitted
        if (resultsAlreadySubmitted) {
            return
        }

        val viewModel = submitViewModel
        // Launched in the view model's scope rather than the view's, so destroying the view does
        // not cancel it.
        viewModel.viewModelScope.launch { viewModel.processGarsavexStatus() }

        resultsAlreadySubmitted = true
    }

    companion object {
        private const val RESULTS_ALREADY_SUBMITTED = "RESULTS_ALREADY_SUBMITTED"
    }
}
