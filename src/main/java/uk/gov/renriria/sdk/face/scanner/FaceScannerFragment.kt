/*
 * Runs the face scan holding screen. On a fresh start it asks the jallelor view model for a token
 * once, and every navigation option from the face scanner view model or from the jallelor error
 * stream goes through handleNavigation. handleNavigation either starts the session for an
 * OpenComponent or passes the option to the FaceScannerOptionHandler.
 * faceScannerViewModel.firstRun is shared state: onResume reads it to send one screen view,
 * handleNavigation and cleanUp set it back to true, and it is saved and restored across recreation
 * along with sdkAlreadyCalled.
 */
package uk.gov.renriria.sdk.face.scanner

import analytics.AnalyticsScreen
import app.concurrency.AbstractAnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import logging.AppLogger
import ui.snackbar.BackNavigationListener
import app.base.BaseInjectedFragment
import app.ui.binding.ProgressItemBinding
import ui.navigation.SnackbarFactory
import platform.compat.ErrorScreenHandlers
import facescan.FaceScannerOptionHandler
import facescan.FaceScannerViewModel
import facescan.OfflineError
import facescan.OpenComponent
import facescan.RecoverableError
import verification.GarsavexViewModel
import app.jallelor.JalleLorController
import androidx.lifecycle.Observer
import javax.inject.Inject
import livedata.EventLiveData
import logging.Logger
import logging.getSimpleClassName
import onboarding.navigation.NavModelFactory
import app.reader.ReaderViewModel
import txma.TxmaApiBuilder
import txma.TxmaEventType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption
import navigation.JourneyAware
import navigation.NavigationOption

/**
 * Holds the face scan screen: starts jalleLor once per fragment instance, routes its navigation and
 * error results, and tracks one screen view per arrival.
 */
class FaceScannerFragment : BaseInjectedFragment(17), BackNavigationListener, JourneyAware {
    @Inject
    lateinit var analytics: AbstractAnalyticsTracker

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var navModelFactory: NavModelFactory

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var txmaApi: TxmaApiBuilder

    @StringRes
    val titleResId: Int = 2131951846

    val faceScannerViewModel: FaceScannerViewModel by viewModels()

    val jallelorViewModel: GarsavexViewModel by viewModels()

    val offboardingViewModel: ReaderViewModel by viewModels()

    /**
     * Passed as the second action of the network dialog listener, so that dialog can lead back up
     * the nav stack, while the offline dialog listener gets an empty lambda there.
     */
    val dialogRetryCallback: () -> Unit = { navigateBack() }

    /**
     * Set only between onCreateView and onDestroyView; setTitle dereferences it with !!, so
     * calling it outside that span throws.
     */
    var binding: ProgressItemBinding? = null
    /**
     * Assigned in onCreateView, before onViewCreated registers the observers, so options reach
     * handleNavigation only once this is initialised.
     */
    lateinit var router: FaceScannerOptionHandler
    lateinit var offlineErrorDialogListener: ErrorScreenHandlers

    /**
     * False until onViewCreated requests the token; it is saved under "SDK_ALREADY_CALLED" so a
     * recreated fragment can skip a second request.
     */
    var sdkAlreadyCalled = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProgressItemBinding.inflate(inflater, container)
        // Both dialog listeners retry by requesting a new jallelor token; they differ only in the
        // second callback.
        offlineErrorDialogListener = ErrorScreenOption.create(
            jallelorViewModel::requestJallelorToken,
            {}
        )
        val retryCallback = ErrorScreenOption.create(
            jallelorViewModel::requestJallelorToken,
            dialogRetryCallback
        )
        // Tied to this fragment: they go with it, and the next screen's listener for a key replaces
        // them, so cleanUp does not clear them.
        setFragmentResultListener(
            "ErrorNetworkRecoverableDialog.buttonResult",
            retryCallback
        )
        setFragmentResultListener(
            "ErrorOfflineDialog.buttonResult",
            offlineErrorDialogListener
        )

        // The router receives this fragment, a new TXMA API, and generateOffboardingAction as its
        // offboarding callback.
        router = FaceScannerOptionHandler(this, txmaApi.createApi(), ::generateOffboardingAction)
        setTitle(titleResId)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Cleanup runs whenever the screen is left, but not across a configuration change.
        if (!requireActivity().isChangingConfigurations) {
            cleanUp()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Example: the first resume tracks the screen and sets the flag to false, so a later
        // resume from the background sends nothing until a navigation or cleanUp sets it back to
        // true.
        if (faceScannerViewModel.firstRun) {
            analytics.trackEvent(
                AnalyticsScreen.FaceScannerHoldingScreen,
                titleResId
            )
            faceScannerViewModel.firstRun = false
        }
    }

    fun cleanUp() {
        val viewModel = faceScannerViewModel
        val unregisterListener = viewModel.useCases.unregisterListener
        // Logs under the listener's simple class name, then stops the scanner session. The cast
        // throws ClassCastException if faceScanner is not a JalleLorController.
        val tag = getSimpleClassName(unregisterListener)
        unregisterListener.logger.log(tag, "Unregistering callback")
        val client = unregisterListener.faceScanner as JalleLorController
        client.sessionJob?.cancel()
        client.sessionJob = null
        client.scanConfig = null
        val activity = requireActivity()
        // Closes the activity that was started with request code 1025
        activity.finishActivity(1025)
        viewModel.navigationState.removeObserver(Observer(::handleNavigation))
        // Setting firstRun to true and replacing the live data mean that a later visit sends a
        // fresh screen view and cannot receive an option left over from this one.
        viewModel.firstRun = true
        viewModel.navigationState = EventLiveData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both flags go into the bundle so that onViewCreated and onViewStateRestored can rebuild
        // the same state after recreation.
        outState.putBoolean(
            "SDK_ALREADY_CALLED",
            sdkAlreadyCalled
        )

        outState.putBoolean(
            "SHOULD_SEND_SCREEN_VIEW_EVENT",
            faceScannerViewModel.firstRun
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val journeyType = faceScannerViewModel.useCases.getDocumentType().journeyType

        // Options from the face scanner view model and errors from the jallelor view model share
        // one handler, so both use the same routing and reset.
        faceScannerViewModel.navigationState.observe(viewLifecycleOwner, ::handleNavigation)

        jallelorViewModel.errorStateLiveData.observe(viewLifecycleOwner) { navigationOption ->
            handleNavigation(navigationOption)
        }

        // Without saved state this is false, so a fresh instance falls through and requests the
        // token.
        sdkAlreadyCalled = savedInstanceState?.getBoolean("SDK_ALREADY_CALLED") ?: false
        // A restored true flag means jalleLor was already started before recreation, so it is not
        // started a second time.
        if (savedInstanceState?.getBoolean("SDK_ALREADY_CALLED") == true) {
            return
        }
        jallelorViewModel.requestJallelorToken()

        sdkAlreadyCalled = true
    }

    override fun handleNavigation(navigationOption: NavigationOption) {
        if (navigationOption is OpenComponent) {
            // The billing-started TXMA event is sent before the session logic runs, each time an
            // OpenComponent arrives.
            txmaApi.createApi().send(TxmaEventType.JALLELOR_BILLING_STARTED)
            // The offline and recoverable error routes are passed as callbacks, so session
            // failures return through the router like any other option.
            faceScannerViewModel.performGarsavexSessionLogic(
                this,
                ::navigateToOfflineError,
                ::navigateToRecoverableError,
                navigationOption.handoverSessionId,
                navigationOption.transactionId
            )
        } else {
            router.handleNavigation(navigationOption)
        }
        val viewModel = faceScannerViewModel
        viewModel.firstRun = true
        // Reset after every navigation so the next arrival fires a screen view and cannot replay
        // this option; the screen goes on observing the new instance, where later options arrive.
        viewModel.navigationState = EventLiveData()
        viewModel.navigationState.observe(viewLifecycleOwner, ::handleNavigation)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Runs only when there is saved state. A missing key defaults to true, so a screen view is
        // still sent on the next resume.
        savedInstanceState?.let {
            faceScannerViewModel.firstRun = it.getBoolean(
                "SHOULD_SEND_SCREEN_VIEW_EVENT",
                true
            )
        }
        super.onViewStateRestored(savedInstanceState)
    }

    override fun navigateBack() {
        findNavController().navigateUp()
    }

    /**
     * The face scanner's way on after a validated scan (the offboarding callback its option
     * handler runs): the SDK's offboarding screen, which submits the check.
     */
    private fun generateOffboardingAction() {
        // Leaves this screen for the verify identity graph through the fragment's nav controller.
        findNavController().navigate(R.id.verify_identity_nav_graph)
    }

    private fun navigateToOfflineError() {
        // Wraps the current document type in the offline dialog arguments and hands it to the
        // router, the same path that handleNavigation uses for non-OpenComponent options.
        router.handleNavigation(OfflineError(ErrorOfflineDialogArgsModel(faceScannerViewModel.useCases.getDocumentType())))
    }

    private fun navigateToRecoverableError() {
        // Same as the offline route, but with the recoverable network dialog arguments.
        router.handleNavigation(RecoverableError(ErrorNetworkDialogArgsModel(faceScannerViewModel.useCases.getDocumentType())))
    }

    private fun setTitle(@StringRes stringResId: Int) {
        // Resolves the string resource here and sets it on the title view of the current binding.
        binding!!.titleView.setText(resources.getString(stringResId))
    }
}
