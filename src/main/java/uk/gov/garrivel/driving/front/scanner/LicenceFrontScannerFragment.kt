/*
 * Launches the driving licence front scan and turns each scan outcome into a navigation step. When
 * the scanner flag is on, onViewCreated registers a result launcher whose callback feeds the
 * scanner view model, then observes the view model's scanResult and passes each emitted option to
 * navigate. navigate maps the option to directions and then swaps scanResult for a fresh live
 * data. The scan is started once per view model, gated by firstLaunch; with the flag off the
 * fragment goes straight to the fallback route. The lateinit fields must be assigned before
 * onViewCreated runs, or reading them throws.
 */
package uk.gov.garrivel.driving.front.scanner

import analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import contracts.ReadIdScanContract
import databinding.FragmentLicenceFrontScannerBinding
import events.AnalyticsData
import extensions.navigate
import features.PhotoFlags
import features.ScannerFlags
import flags.FeatureFlags
import frontscanner.LicenceFrontScannerFragmentArgs
import frontscanner.LicenceFrontScannerFragmentDirections
import frontscanner.ScannerOption
import journey.JourneyOption
import journey.JourneyOptionHandler
import kotlinx.coroutines.launch
import logging.AppLogger
import navigation.BackNavigable
import permissions.PermissionConditions
import scanresult.ScanResultHandler
import scanresult.ScanResultOption
import uk.gov.garrivel.R
import uk.gov.garrivel.driving.scanner.LicenceScannerViewModel
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.readid.common.api.model.scan.ScanType
import uk.gov.garrivel.repositories.api.scan.NavigatedFrom

class LicenceFrontScannerFragment : BaseFragment(), BackNavigable, JourneyOptionHandler {

    companion object {
        /**
         * Built once for the class and logged only on the first launch of the scanner.
         */
        private val scanLogger = AnalyticsData.scanEvent("LicenceFrontScannerFragment", "DL_ANR_FTPIC_SCAN")
    }

    private val _tag = "LicenceFrontScannerFragment"
    private val navViewModel by navArgs<LicenceFrontScannerFragmentArgs>()
    private val scannerViewModel by viewModels<LicenceScannerViewModel>()
    private val webUrlViewModel by viewModels<WebUrlViewModel>()

    /**
     * Passes NavigatedFrom.FRONT as the argument to the photo quality destination.
     */
    private val frontNavigation: NavDirections =
        LicenceFrontScannerFragmentDirections.toPhotoQuality(NavigatedFrom.FRONT)

    private val instructionsNavigation: NavDirections =
        ActionOnlyNavDirections(R.id.fromLicenceFrontScannerToInstructions)

    /**
     * Lazy, so the web URL view model is created and asked for directions only when a Fallback
     * option is first handled.
     */
    private val fallbackNavigation: NavDirections by lazy { webUrlViewModel.fallbackDirections(this) }

    override fun navigate(option: JourneyOption) {
        logger.d(_tag, "Obtained navigation option: $option")
        // Example: Success with PHOTO_QUALITY enabled goes to the photo quality screen; with it
        // disabled it goes to scan complete with false. Any option that is neither a
        // ScanResultOption nor a ScannerOption gives null, and nothing happens.
        val directions: NavDirections? = when (option) {
            is ScanResultOption -> {
                when (option) {
                    is ScanResultOption.Complete ->
                        LicenceFrontScannerFragmentDirections.toScanComplete(option.isBrowserRequired)

                    ScanResultOption.Success -> {
                        if (featureFlags.isEnabled(PhotoFlags.PHOTO_QUALITY)) {
                            frontNavigation
                        } else {
                            LicenceFrontScannerFragmentDirections.toScanComplete(false)
                        }
                    }

                    ScanResultOption.Retry -> instructionsNavigation
                }
            }

            is ScannerOption -> {
                when (option) {
                    ScannerOption.Cancel -> instructionsNavigation
                    ScannerOption.Fallback -> fallbackNavigation
                }
            }

            else -> null
        }
        if (directions != null) {
            navigate(directions)
            // A new, empty live data means an observer attached to scanResult later, such as after
            // the view is recreated, does not receive the option that was just handled.
            scannerViewModel.scanResult = MutableLiveData()
        }
    }

    /**
     * Back navigation is handled as a cancel, which returns to the instructions screen.
     */
    override fun onCancel() {
        navigate(ScannerOption.Cancel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FragmentLicenceFrontScannerBinding.inflate(inflater, container, false).root

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            featureFlags.isEnabled(ScannerFlags.READ_ID_SCANNER) -> {
                // Uses the injected activityResultRegistry, so that field must be set before the
                // view is created.
                readIDResultLauncher = registerForActivityResult(
                    ReadIdScanContract(),
                    activityResultRegistry,
                    ScanResultHandler(scannerViewModel, ScanType.DrivingLicence.Front).resultCallBack()
                )

                // Bound to the view lifecycle, so the observer is removed when the view is
                // destroyed.
                scannerViewModel.scanResult.observe(viewLifecycleOwner) { option ->
                    navigate(option)
                }

                // firstLaunch lives in the view model, which outlives the view, so recreating the
                // view does not start a second scan.
                if (scannerViewModel.firstLaunch) {
                    analyticsLogger.log(permissionConditions, scanLogger)

                    scannerViewModel.onScanned(readIDResultLauncher, ScanType.DrivingLicence.Front)
                    scannerViewModel.firstLaunch = false
                }
            }
            else -> {
                // Navigation runs in a coroutine tied to the fragment lifecycle and is cancelled
                // if the fragment is destroyed first.
                lifecycleScope.launch {
                    navigate(ScannerOption.Fallback)
                }
            }
        }
    }

    /**
     * Created in onViewCreated and handed to the view model, which starts the scan with it.
     */
    lateinit var readIDResultLauncher: ActivityResultLauncher<Intent?>

    lateinit var activityResultRegistry: ActivityResultRegistry

    lateinit var analyticsLogger: AnalyticsLogger

    lateinit var permissionConditions: PermissionConditions

    lateinit var logger: AppLogger

    lateinit var featureFlags: FeatureFlags
}
