/*
 * Runs the BRP chip scan screen: while the view model's ready flag is true, onViewCreated logs an
 * analytics event, builds an NFCOnlyFlow from the repositories held by the view model's scanner,
 * launches it through an activity-result launcher and then clears ready. The scan result goes to
 * the view model, which posts journey options on navigationEvents. handleJourneyOption turns each
 * option into a navigation target, navigates, sets ready back to true and swaps in a fresh event
 * stream. ready is written to instance state and read back in onCreate, so a recreated screen does
 * not start a second scan.
 */
package uk.gov.garrivel.brp.nfc.scanner

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.Document
import analyticsparams.RequiredAnalyticsParams
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import backnavigation.BackNavigable
import base.BaseFragment
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.nfc.flows.NFCOnlyFlow
import databinding.FragmentReadIdBrpScannerBinding
import featureflags.FeatureFlag
import fragmentnavigation.navigate
import helpers.createConfirmIdentityAnotherWayNavModel
import helpers.createConfirmationAbortedNavModel
import helpers.getAnalyticsString
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import livedata.EventLiveData
import logging.AppLogger
import navgraph.ErrorNavigation
import navgraph.MainNavGraphDirections
import nfcscanner.NfcNavigationOptions
import nfcscanner.NfcOption
import nfcscanner.NfcTimeoutNavigation
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

class BrpNfcScannerFragment : BaseFragment(5), BackNavigable, JourneyOptionHandler {

    private val viewModel: BrpNfcScannerViewModel by viewModels()
    private val tag = BrpNfcScannerFragment::class.java.simpleName
    /**
     * Sent as the second analytics parameter, and as the source label when the error branch builds
     * the confirm-another-way model.
     */
    private val nfcVendor = "NFC_VENDOR"

    /**
     * Assigned in onCreateView; onViewCreated dereferences it with !!, so it relies on
     * onCreateView having run first.
     */
    private var binding: FragmentReadIdBrpScannerBinding? = null

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry
    /**
     * Registered again in every onViewCreated and unregistered in onDestroyView, so each view
     * lifetime has its own registration. Reading it before the first onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override fun onNavigateBack() {
        // Navigation back not supported within this fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentReadIdBrpScannerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activityResultLauncher.unregister()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores false once a scan has been launched, so a recreated fragment skips the launch
        // block in onViewCreated.
        outState.putBoolean(EXTRA_SDK_ALREADY_LAUNCHED, viewModel.ready)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no saved state the view model keeps its own value. A saved bundle without the key
        // counts as ready = true, which lets the scan launch again.
        savedInstanceState?.let { bundle ->
            viewModel.ready = if (bundle.containsKey(EXTRA_SDK_ALREADY_LAUNCHED)) {
                bundle.getBoolean(EXTRA_SDK_ALREADY_LAUNCHED)
            } else {
                true
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry,
            ::handleActivityResult
        )
        binding!!.connectingText.text = getString(R.string.readid_brp_connecting)

        viewModel.navigationEvents.observe(viewLifecycleOwner) { option ->
            handleJourneyOption(option)
        }

        // Example: the scan launches and ready becomes false; on rotation onSaveInstanceState
        // stores false, onCreate restores it, and this block is skipped.
        if (viewModel.ready) {
            analyticsLogger.log(
                permissionConditions,
                AnalyticsEvent.from(
                    RequiredAnalyticsParams(
                        tag,
                        nfcVendor,
                        getAnalyticsString(resources, requireContext(), R.string.readid_brp_connecting),
                    ),
                    Document(DocumentType.BRP),
                ),
            )
            val resultLauncher = activityResultLauncher

            // Configures and launches the ReadID NFC-only flow for the BRP chip
            val flowLauncher = viewModel.scanner
            val launcherLogger = flowLauncher.logger
            val documentRepository = flowLauncher.documentRepository
            // Throws IllegalArgumentException if the repository has no access key. The require on
            // the token below likewise throws on an empty or blank token.
            val accessKey = requireNotNull(documentRepository.accessKey)
            val documentInfo = documentRepository.documentInfo
            val session = flowLauncher.sessionRepository.session
            val token = flowLauncher.authRepository.token
            require(token.isNotBlank())
            val context = flowLauncher.context
            // The two string resources are joined directly, with no separator added between them.
            val baseUrl = context.getString(R.string.readIdDomain) + context.getString(R.string.readIdPath)
            // Passed to setPreventChipSupportDialog below, so the chip-support dialog is
            // suppressed only when the repository already reports NO_NFC_CHIP.
            val noNfcChip = documentRepository.chipSupport == NFCChipSupport.NO_NFC_CHIP
            val flow = NFCOnlyFlow(accessKey, documentInfo)
            flow.setReadIDSession(session)
            flow.setOAuthToken(token)
            flow.setBaseURL(baseUrl)
            flow.setPreventSessionCommit(true)
            flow.setShouldShowNFCResult(false)
            flow.setAllowSkipReadingAfterAttempts(3)
            val featureFlags = flowLauncher.featureFlags
            flow.setShouldShowInstructionCarousel(featureFlags.areEnabled(FeatureFlag.READID_NFC_HELP_CAROUSEL))
            // Only a disabled flag changes the play count, forcing it to 0; when the flag is
            // enabled the flow keeps its own value.
            if (!featureFlags.isEnabled(FeatureFlag.READID_NFC_INSTRUCTIONS)) {
                flow.setInstructionsPlayCount(0)
            }
            flow.setShouldOnlyShowInstructionsOnFirstUse(false)
            flow.setShouldAllowScreenshots(context.resources.getBoolean(R.bool.enable_readid_screenshots))
            flow.setPreventChipSupportDialog(noNfcChip)
            // An ActivityNotFoundException is only logged. Execution still reaches the line that
            // sets ready to false, and no navigation follows.
            try {
                resultLauncher.launch(ReadIDUI.createIntent(context, flow))
                launcherLogger.debug(flowLauncher.loggingTag(), "Launched vendor document scanning flow")
            } catch (e: ActivityNotFoundException) {
                launcherLogger.error(
                    flowLauncher.loggingTag(),
                    "Couldn't navigate to the ReadID BRP NFC Scanner!",
                    e,
                )
            }
            viewModel.logger.debug("BrpNfcScannerViewModel", "Requested NFC document scan")
            viewModel.ready = false
        }
    }

    /**
     * The scan result goes to the view model, which decides which journey option to post on
     * navigationEvents.
     */
    private fun handleActivityResult(result: ActivityResult) {
        viewModel.handleActivityResult(result)
    }

    /**
     * Each branch yields NavDirections, and navigation happens once after the when. Any option not
     * matched below throws IllegalStateException through error().
     */
    override fun handleJourneyOption(option: JourneyOption) {
        val navigation: NavDirections =
            when (option) {
                NfcNavigationOptions.INSTRUCTIONS -> {
                    ActionOnlyNavDirections(R.id.toBrpNfcInstructions)
                }

                NfcNavigationOptions.ERROR -> {
                    // The error path joins two models, confirm-another-way and
                    // confirmation-aborted, into one combined navigation, both tagged
                    // "brp_nfc_scanner_error".
                    val confirmIdentityAnotherWayNavModel = createConfirmIdentityAnotherWayNavModel(
                        requireContext(),
                        nfcVendor,
                        "brp_nfc_scanner_error",
                        webUrlViewModel.buildHandbackUrl(),
                        true,
                    )
                    val confirmationAbortedNavModel = createConfirmationAbortedNavModel(
                        requireContext(),
                        "brp_nfc_scanner_error",
                    )
                    MainNavGraphDirections.combineNavigation(
                        confirmIdentityAnotherWayNavModel,
                        confirmationAbortedNavModel,
                    )
                }

                NfcNavigationOptions.TIMEOUT -> {
                    NfcTimeoutNavigation(100)
                }

                NfcNavigationOptions.ACCESS_CONTROL_ERROR -> {
                    ErrorNavigation("Access control error")
                }

                is NfcOption, NfcNavigationOptions.OTHER -> {
                    MainNavGraphDirections.locationNavigation(
                        BrpNfcScannerFragment::class.java.simpleName,
                        "NFC_LOCATION",
                        option.toString(),
                    )
                }

                else -> error("Unknown navigation option provided: $option")
            }

        navigate(navigation)
        logger.debug(tag, "Handled navigation option: $option")
        // Setting ready back to true means the next onViewCreated of this fragment launches a new
        // scan.
        viewModel.ready = true
        // The observer added in onViewCreated stays on the old instance until the next
        // onViewCreated observes this new one.
        viewModel.navigationEvents = EventLiveData()
    }

    companion object {

        private const val EXTRA_SDK_ALREADY_LAUNCHED = "EXTRA_SDK_ALREADY_LAUNCHED"
    }
}
