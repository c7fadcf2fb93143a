/*
 * Runs the photo-page scan screen for a BRP. onViewCreated registers a result launcher that passes
 * results to the view model's scanner, sets the connecting title, logs an analytics event and
 * observes the view model's navigation events. onStart then starts the scanner through that
 * launcher, at most once per view, guarded by shouldLoadScanner. That flag is saved with the
 * instance state, so a recreated fragment whose scan already started does not launch it again.
 * Each navigation option is turned into a destination in handleNavigation.
 */
package uk.gov.garrivel.brp.photo.scanner

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsevents.RequiredAnalyticsParams
import analyticspayload.AnalyticsPayload
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import databinding.BrpPhotoScannerBinding
import documentselection.DocumentTypeNavDirections
import extensions.navigateTo
import javax.inject.Inject
import livedata.EventLiveData
import logging.AppLogger
import navigation.JourneyOption
import navigation.JourneyOptionHandler
import permissions.PermissionConditions
import photoscanner.JourneyOptions
import uk.gov.garrivel.R
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import util.getStringForAnalytics

@AndroidEntryPoint
class BrpPhotoScannerFragment : BaseFragment(), JourneyOptionHandler {

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    private val viewModel: BrpPhotoScannerViewModel by viewModels()

    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    private var binding: BrpPhotoScannerBinding? = null

    private val tag = BrpPhotoScannerFragment::class.java.simpleName

    private var shouldLoadScanner = true

    override fun handleNavigation(option: JourneyOption) {
        logger.debug(tag, "Handling navigation option: $option")

        // Any option not listed below throws IllegalStateException, so a new JourneyOption value
        // needs its own branch here.
        val navDirection: NavDirections = when (option) {
            JourneyOptions.PHOTO_ID_ERROR -> BrpPhotoScannerFragmentDirections.actionBrpPhotoScannerToBrpPhotoIDErrorFragment()
            JourneyOptions.INCORRECT_DOC_CODE -> BrpPhotoScannerFragmentDirections.fromBrpPhotoScannerToIncorrectDocCodeErrorFragment()
            JourneyOptions.NO_CHIP_ERROR -> BrpPhotoScannerFragmentDirections.fromBrpPhotoScannerToBrpNoChipError()
            JourneyOptions.CONFIRMATION -> BrpPhotoScannerFragmentDirections.fromBrpPhotoScannerToBrpPhotoConfirmation()
            JourneyOptions.RETRY -> BrpPhotoScannerFragmentDirections.scanRetryFragment(true, 100)
            // All three document-type options lead to the same document-type destination, fixed to
            // BRP.
            JourneyOptions.DOCUMENT_TYPE_D,
            JourneyOptions.DOCUMENT_TYPE_F,
            JourneyOptions.DOCUMENT_TYPE_H,
            ->
                DocumentTypeNavDirections(DocumentType.BRP)
            else -> throw IllegalStateException("Unknown navigation option provided: $option")
        }

        navigateTo(navDirection)

        // A fresh event holder so the handled option is not delivered again
        viewModel.navigation = EventLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Binding is held only while the view exists and is cleared in onDestroyView.
        binding = BrpPhotoScannerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        // The launcher is registered again in each onViewCreated, so it is released here with the
        // view. shouldLoadScanner goes back to true so that a view created later without saved
        // state scans again.
        activityResultLauncher.unregister()
        shouldLoadScanner = true
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is usually saved after the scan has started, when the flag is already false. That
        // saved false is what stops a relaunch after the fragment is recreated.
        outState.putBoolean(SHOULD_LOAD_SCANNER, shouldLoadScanner)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // onViewCreated runs before onStart, so the launcher is already registered here. Clearing
        // the flag straight after launching stops later onStart calls, such as on returning from
        // the scanner activity, from launching again.
        if (shouldLoadScanner) {
            viewModel.startScanner(activityResultLauncher)
            shouldLoadScanner = false
            logger.info(tag, "Launched Photo Scanner")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restoring the flag here, before onStart reads it, is what stops a relaunch. getBoolean
        // gives false if the key is missing.
        savedInstanceState?.also {
            shouldLoadScanner = it.getBoolean(SHOULD_LOAD_SCANNER)
        }

        // Registering through the injected registry rather than the fragment's own lets that
        // registry handle the result. Results go straight to the scanner, whose handling is
        // expected to post the navigation option.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), activityResultRegistry) { result ->
                viewModel.scanner.handleResult(result)
            }
        // The non-null assertion holds because onCreateView has just set the binding.
        binding!!.title.text = getString(R.string.readid_brp_connecting)

        analyticsLogger.log(
            permissionConditions,
            AnalyticsPayload.of(
                AnalyticsEvent(
                    functionalityName = tag,
                    journeyStage = "MRZ_VENDOR",
                    title = getStringForAnalytics(resources, requireContext(), R.string.readid_brp_connecting),
                    requiredParams = RequiredAnalyticsParams(DocumentType.BRP),
                ),
            ),
        )

        // Observing with the view's lifecycle stops the observer when the view is destroyed.
        viewModel.navigation.observe(viewLifecycleOwner, ::handleNavigation)
    }

    companion object {
        /**
         * Bundle key for the saved shouldLoadScanner flag.
         */
        private const val SHOULD_LOAD_SCANNER = "SHOULD_LOAD_SCANNER"
    }
}
