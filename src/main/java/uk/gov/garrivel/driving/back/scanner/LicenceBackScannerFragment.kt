/*
 * Runs the scan of a driving licence's back and routes on from it. When the READ_ID_SCANNER flag
 * is on, it registers a result launcher whose callback passes results into a view model owned by
 * the parent fragment, then starts one scan. When the flag is off, it runs
 * UnavailableFeatureRoutine instead. The view model's firstLaunch flag stops the scan from
 * starting again when the view is rebuilt, and the flag is also carried across saved state. Each
 * journey option that maps to a direction sets firstLaunch back to true and swaps in a new
 * scanResult before moving on, so the next visit starts a new scan.
 */
package uk.gov.garrivel.driving.back.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import analytics.AnalyticsLogger
import backnavigation.BackNavigable
import backscanner.LicenceBackScannerArgs
import backscanner.LicenceBackScannerFragmentDirections
import backscanner.NavigatedFromArgs
import backscanner.ScanResultCallback
import backscanner.UnavailableFeatureRoutine
import base.BaseFragment
import contracts.ScanContract
import dagger.hilt.android.AndroidEntryPoint
import databinding.LicenceBackScannerBinding
import events.AnalyticsEvent
import featureflags.FeatureFlags
import features.Feature
import helpers.resolveString
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import kotlinx.coroutines.launch
import navigation.navigate
import params.RequiredAnalyticsParams
import params.VendorAnalyticsParam
import permissions.PermissionConditions
import scanning.ConfirmScanOption
import scanning.ScanOption
import scanning.ScanOptions
import scanning.ScanResultHandler
import uk.gov.garrivel.R
import uk.gov.garrivel.driving.scanner.LicenceScannerViewModel
import uk.gov.garrivel.readid.common.api.model.scan.ScanType
import uk.gov.garrivel.repositories.api.scan.NavigatedFrom
import syvalia.NfcPassportReader

@AndroidEntryPoint
class LicenceBackScannerFragment : BaseFragment(14), BackNavigable, JourneyOptionHandler {
    private val _tag = LicenceBackScannerFragment::class.java.simpleName

    private val args by navArgs<LicenceBackScannerArgs>()

    @Inject
    lateinit var syvaLiaReader: NfcPassportReader

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var featureFlags: FeatureFlags

    /**
     * The view model is scoped to the parent fragment, so firstLaunch and scanResult outlive this
     * fragment's own recreation. Any fragment that asks the same parent for this type gets the
     * same instance.
     */
    private val scannerViewModel: LicenceScannerViewModel by viewModels({ requireParentFragment() })

    /**
     * This is only assigned when the READ_ID_SCANNER flag is on. Reading it while the flag is off
     * throws an uninitialized-property exception.
     */
    private lateinit var readIDResultLauncher:ActivityResultLauncher<ScanType>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LicenceBackScannerBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores firstLaunch under ARG_SDK_ALREADY_CALLED, which onCreate reads back.
        outState.putBoolean(ARG_SDK_ALREADY_CALLED, scannerViewModel.firstLaunch)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (featureFlags.isEnabled(Feature.READ_ID_SCANNER)) {
            // The callback wraps a ScanResultHandler bound to the shared view model and to
            // ScanType.DrivingLicence.Back, so scan results go to the view model, not to this
            // fragment.
            readIDResultLauncher = registerForActivityResult(
                ScanContract(),
                activityResultRegistry,
                ScanResultCallback(
                    ScanResultHandler(scannerViewModel, ScanType.DrivingLicence.Back)
                )
            )
            // Assigning a new MutableLiveData does not move this observer. It stays attached to
            // the instance that was current when observe was called.
            scannerViewModel.scanResult.observe(viewLifecycleOwner) { result ->
                scannerViewModel.scanResult = MutableLiveData()
            }
            // Start the scanner only when it has not already been started
            if (scannerViewModel.firstLaunch) {
                // The vendor event carries the connecting text and the reader's document type. It
                // is logged only on the path that also starts the scan.
                analyticsLogger.log(
                    permissionConditions,
                    AnalyticsEvent.build(
                        VendorAnalyticsParam(
                            _tag,
                            "MRZ_VENDOR",
                            requireContext().resolveString(R.string.readid_driving_connecting)
                        ),
                        RequiredAnalyticsParams(syvaLiaReader.documentType)
                    )
                )
                scannerViewModel.startScan(readIDResultLauncher, ScanType.DrivingLicence.Back)
                // Clearing the flag after the scan starts means a later onViewCreated with the
                // same view model, such as after a rotation, skips both the log and the scan.
                scannerViewModel.firstLaunch = false
            }
        } else {
            // On this path the launcher is never registered and no scan starts. The routine runs
            // in lifecycleScope, so it is cancelled when the fragment is destroyed.
            lifecycleScope.launch { UnavailableFeatureRoutine(this@LicenceBackScannerFragment) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // This runs before super.onCreate. A saved bundle without the key gives true, which
            // lets the scanner start. With no saved state, the view model keeps its current value.
            scannerViewModel.firstLaunch =
                if (it.containsKey(ARG_SDK_ALREADY_CALLED)) it.getBoolean(ARG_SDK_ALREADY_CALLED) else true
        }
        super.onCreate(savedInstanceState)
    }

    override fun onOptionSelected(option: JourneyOption) {
        // Only ScanOption values map to directions. Retry uses backNavArgs. Any other
        // JourneyOption gives null, and the let block then does nothing.
        val navDirections: NavDirections? = when (option) {
            is ScanOption -> when (option) {
                ScanOptions.Instructions -> toInstructionsAction
                ScanOptions.Retry -> backNavArgs
                is ConfirmScanOption -> toConfirmationAction
            }
            else -> null
        }
        navDirections?.let {
            // The flag is reset before navigating, so the scan runs again the next time this
            // screen opens. The empty LiveData means a new observer sees no earlier result.
            scannerViewModel.firstLaunch = true
            navigate(it)
            scannerViewModel.scanResult = MutableLiveData()
        }
    }

    /**
     * Unlike onOptionSelected, this path leaves firstLaunch and scanResult as they are.
     */
    override fun navigateToInstructions() = navigate(toInstructionsAction)

    companion object {
        const val ARG_SDK_ALREADY_CALLED = "SDK_ALREADY_CALLED"
    }

    /**
     * These are built during construction, so they are ready before any lifecycle callback reads
     * them.
     */
    private val toConfirmationAction =
        LicenceBackScannerFragmentDirections.fromLicenceBackScannerToConfirmation()
    private val toInstructionsAction =
        LicenceBackScannerFragmentDirections.fromLicenceBackScannerToInstructions()
    private val backNavArgs = NavigatedFromArgs(NavigatedFrom.BACK)
}
