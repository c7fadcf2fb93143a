/*
 * Runs a face-scan screen. On the first view creation it asks the instructions view model for a
 * token, and it sends the outcomes to a FaceScannerRouter. State published by the instructions
 * view model is passed on to the face scanner view model, and that model's scanResults go to the
 * router. A saved SDK_ALREADY_CALLED flag stops a recreated view from requesting the token a
 * second time. When the view is destroyed outside a configuration change, the callback listener is
 * cleared, the scanner activity is finished and scanResults is replaced.
 */
package uk.gov.garrivel.face.scanner

import analytics.AnalyticsLogger
import analyticsparams.JallelorAnalyticsParams
import analyticsparams.RequiredAnalyticsParams
import analyticsproviders.AnalyticsProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import backnavigation.BackNavigable
import facescanner.FaceScannerRouter
import facescanner.FaceScannerState
import fragmentbase.BaseFragment
import jallelor.CallbackRegistrar
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import livedata.EventLiveData
import logging.AppLogger
import permissions.PermissionConditions
import snackbar.SnackbarFactory
import strings.getLocalizedString
import txma.TxmaApi
import uk.gov.garrivel.R
import uk.gov.garrivel.databinding.FragmentFaceScannerBinding
import uk.gov.garrivel.face.instructions.FaceScanInstructionsViewModel
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.errors.ErrorDialogListener
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption

/**
 * Screen that starts the jalleLor face scan by requesting a token, then hands scan results and
 * journey options to FaceScannerRouter.
 */
class FaceScannerFragment : BaseFragment(23), BackNavigable, JourneyOptionHandler {

    companion object {
        /**
         * Bundle key that onSaveInstanceState writes sdkAlreadyCalled under and that onViewCreated
         * reads back.
         */
        const val SDK_ALREADY_CALLED = "SDK_ALREADY_CALLED"
    }

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var txmaApi: TxmaApi

    @Inject
    lateinit var sdkCallback: SnackbarFactory

    /**
     * Built in onViewCreated from the stored document type; it is lateinit, so reading it before
     * then throws.
     */
    private lateinit var requiredParameters: RequiredAnalyticsParams

    /**
     * Nullable so that onDestroyView can drop the view reference; it is only set between
     * onCreateView and onDestroyView.
     */
    private var binding: FragmentFaceScannerBinding? = null
    val faceScannerViewModel: FaceScannerViewModel by viewModels()
    val instructionsViewModel: FaceScanInstructionsViewModel by viewModels()
    private val webUrlViewModel by viewModels<WebUrlViewModel>()
    private val connectingMessageId: Int = R.string.jallelorConnecting
    /**
     * Created in onCreateView so that it exists before the observers in onViewCreated call it with
     * scan results; it also receives journey options.
     */
    private lateinit var router: FaceScannerRouter
    private lateinit var offlineErrorDialogListener: ErrorDialogListener
    /**
     * Passed as the second action of the network error dialog listener, so that action also
     * retries the token request.
     */
    private val networkErrorListener: () -> Unit = { instructionsViewModel.retrieveJallelorToken() }
    /**
     * Set to true once the token request has been made; it is saved into the bundle so that a
     * recreated view skips the request.
     */
    private var sdkAlreadyCalled: Boolean = false
    private val tag = this::class.java.simpleName

    /**
     * Tears down the scanner only while the jalleLor SDK has not been called yet.
     */
    override fun onDestroyView() {
        binding = null

        // During a configuration change the view model is kept for the recreated view, so teardown
        // runs only when the fragment is going away for good.
        if (!requireActivity().isChangingConfigurations) {
            tearDown()
        }

        super.onDestroyView()
    }

    private fun tearDown() {
        val model = faceScannerViewModel
        val repository = model.repository

        // Dispose of the scanner when we're done.
        val callbackRegistrar = repository.callbackRegistrar
        callbackRegistrar.logger.info(CallbackRegistrar::class.java.simpleName, "Unregistering callback")
        // Passes null as the launcher's listener, which detaches the callback that was registered.
        callbackRegistrar.sdk.launcher.setListener(null)

        // Finish the scanner activity if it's still running; 1025 is its request code.
        requireActivity().finishActivity(1025)

        model.scanResults.removeObserver(Observer { result -> router.handleScanResult(result) })

        // A fresh EventLiveData means any later observer starts without the previous scan result.
        model.scanResults = EventLiveData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFaceScannerBinding.inflate(inflater, container, false)

        val offlineInstructionsModel = instructionsViewModel
        // The first action retries the token request and the second action is empty, so that
        // choice does nothing here.
        offlineErrorDialogListener = ErrorScreenOption.buttonResultListener(
            { offlineInstructionsModel.retrieveJallelorToken() },
            {}
        )

        val networkInstructionsModel = instructionsViewModel
        setFragmentResultListener(
            "ErrorNetworkRecoverableDialog.buttonResult",
            ErrorScreenOption.buttonResultListener(
                { networkInstructionsModel.retrieveJallelorToken() },
                networkErrorListener
            )
        )

        setFragmentResultListener("ErrorOfflineDialog.buttonResult", offlineErrorDialogListener)

        // The router's third argument resets scanResults, which gives the router a way to clear
        // the stored result itself.
        router = FaceScannerRouter(this, txmaApi, { faceScannerViewModel.scanResults = EventLiveData() })

        binding?.content?.text = resources.getString(connectingMessageId)

        // binding was assigned at the top of this method, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onNavigationOption(option: JourneyOption) {
        router.handleNavigation(option)
        faceScannerViewModel.scanResults = EventLiveData() // clear result on navigating from the fragment
    }

    override fun onRetry() {
        // Publishes a Retry state to the face scanner view model instead of requesting a new token
        // directly.
        faceScannerViewModel.publishState(FaceScannerState.Retry)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SDK_ALREADY_CALLED, sdkAlreadyCalled)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val documentType: DocumentType = faceScannerViewModel.repository.documentTypeStore.getDocumentType()
        requiredParameters = RequiredAnalyticsParams(documentType)

        // Analytics are set up with the document type and the localized connecting message before
        // any scan results are observed.
        analyticsLogger.initialize(
            permissionConditions,
            AnalyticsProvider.from(
                JallelorAnalyticsParams(
                    callingClass = tag,
                    jalleLorType = "JALLELOR_VENDOR",
                    message = resources.getLocalizedString(requireContext(), connectingMessageId)
                ),
                requiredParameters
            )
        )

        // Tied to viewLifecycleOwner, so the observer follows the view's lifetime rather than the
        // fragment's.
        faceScannerViewModel.scanResults.observe(
            viewLifecycleOwner,
            Observer { result -> router.handleScanResult(result) }
        )

        // Instructions state is relayed, not routed directly, so the router only ever sees the
        // face scanner model's results.
        instructionsViewModel.scanResults.observe(
            viewLifecycleOwner,
            Observer { state -> faceScannerViewModel.publishState(state) }
        )

        sdkAlreadyCalled = savedInstanceState?.getBoolean(SDK_ALREADY_CALLED) ?: false

        // Example: a first start has a null bundle, so the token is requested and the flag is set.
        // After a rotation the bundle holds true and the request is skipped. A bundle holding
        // false also triggers the request.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(SDK_ALREADY_CALLED)) {
            instructionsViewModel.retrieveJallelorToken()
            sdkAlreadyCalled = true
        }
    }
}
