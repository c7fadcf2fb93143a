/*
 * Runs the front-of-licence scan step. When the view is created, it registers a launcher for the
 * scanning activity and observes the scan view model's state; if the view model's cleared flag is
 * set, it logs a screen view and starts the scanner. handleNavigation maps each scan state or exit
 * option to a destination: the result screen, a fresh front scan or home. After any navigation the
 * view model is reset, so the next view to be created launches a new scan. Back presses go through
 * the same mapping as a close.
 */
package uk.gov.renriria.sdk.driving.front.scanner

import app.analytics.ToggleControl
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import ui.snackbar.BackNavigationListener
import app.base.BaseInjectedFragment
import app.activity2.PassThroughIntentContract
import app.ui.binding.ProgressLayoutBinding
import androidx.navigation.ActionOnlyNavDirections as LayoutAction
import androidx.navigation.NavDirections as NavTarget
import helpers.dispatchPermittedEvents
import analytics.screenViewEvent
import javax.inject.Inject
import navigation.JourneyAware
import navigation.NavigationOption
import licence.LicenceScanState
import licence.ScanAccepted
import licence.ScanRejected
import onboarding.licence.LicenceScannerViewModel
import logging.Logger
import utils.navigate
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import scanner.ExitNavigationOption
import scanner.ExitOption
import scanner.FrontScannerDirections
import scanner.ScannerResultDirections
import onboarding.navigation.NavModelFactory
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.driving.R

class LicenceFrontScannerFragment :
    BaseInjectedFragment(10),
    BackNavigationListener,
    JourneyAware {

    private val logTag = LicenceFrontScannerFragment::class.java.simpleName

    /**
     * Used both for a poor-quality rescan and, through lazyDestination, for a retry, so both lead
     * to a front scan marked NavigatedFrom.FRONT.
     */
    private val navigationOption = FrontScannerDirections(NavigatedFrom.FRONT)
    /**
     * Home destination, shared by a close, a back press and a scan that was not captured.
     */
    private val fallbackDestination = LayoutAction(R.id.homeFragment)
    private val lazyDestination = lazy {
        navigationOption
    }

    @Inject
    lateinit var eventTracker: NavModelFactory

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    /**
     * Assigned in onViewCreated before the scanner is launched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var readIDResultLauncher: ActivityResultLauncher<Intent>

    private val scannerViewModel: LicenceScannerViewModel by viewModels()
    private val frontViewModel: ReaderViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ProgressLayoutBinding.inflate(inflater, container).rootLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered again on each view creation with the injected registry; results go to the
        // handler the view model builds for the front side.
        readIDResultLauncher = registerForActivityResult(
            PassThroughIntentContract(),
            activityResultRegistry,
            scannerViewModel.scanResultHandler(ScanType.DrivingLicence.Front)
        )
        scannerViewModel.state.observe(viewLifecycleOwner) {
            handleNavigation(it)
        }
        // Only a cleared view model launches a scan, so a view recreated while the flag is false
        // does not start a second scan.
        if (scannerViewModel.cleared) {
            // The permission key joins two string resources, and permissionConditions is passed so
            // the helper can decide whether the screen event is sent.
            analyticsLogger.dispatchPermittedEvents(
                AnalyticsPermissions(
                    requireContext().getString(2131952094) +
                        requireContext().getString(2131951834)
                ),
                permissionConditions,
                screenEvent
            )
            scannerViewModel.launchScanner(
                readIDResultLauncher,
                scanType = ScanType.DrivingLicence.Front
            )
            // The flag is cleared right after the launch. It is set again only after a navigation
            // in handleNavigation.
            scannerViewModel.cleared = false
        }
    }

    override fun handleNavigation(navigationOption: NavigationOption) {
        logger.d(logTag, "Obtained navigation option: $navigationOption")
        // A nested when maps each option to a target; an option of any other type gives null, and
        // then nothing happens.
        val target: NavTarget? = when (navigationOption) {
            is LicenceScanState -> when (navigationOption) {
                is ScanAccepted -> ScannerResultDirections(navigationOption.degraded)
                // this. is needed because the parameter shadows the field; the field is the front
                // scanner directions, so a poor-quality scan restarts the front scan.
                ScanRejected.POOR_QUALITY -> this.navigationOption
                ScanRejected.NOT_CAPTURED -> fallbackDestination
            }
            is ExitNavigationOption -> when (navigationOption) {
                ExitOption.CLOSE -> fallbackDestination
                ExitOption.RETRY -> lazyDestination.value
            }
            else -> null
        }
        // Runs only when a target exists. It navigates, re-arms cleared and swaps state for a new
        // MutableLiveData with no value, so an observer registered later does not receive the
        // handled option again.
        target?.let {
            navigate(it)
            scannerViewModel.apply {
                cleared = true
                state = MutableLiveData()
            }
        }
    }

    override fun navigateBack() {
        // A back press is treated exactly like a close and lands on home.
        handleNavigation(ExitOption.CLOSE)
    }

    private companion object {
        /**
         * Built once for the class and reused for every screen view this fragment logs.
         */
        val screenEvent = screenViewEvent(
            screenClass = LicenceFrontScannerFragment::class.java.simpleName,
            screenName = "DL_ANR_FTPIC_SCAN",
            documentType = DocumentType.UNDEFINED
        )
    }
}
