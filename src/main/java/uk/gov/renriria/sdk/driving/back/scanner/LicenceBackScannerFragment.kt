/*
 * Runs the scan of the back of a driving licence and moves on according to the scan's outcome. In
 * onViewCreated it registers a launcher whose result goes to the view model, observes the view
 * model's state, and, when the view model's cleared flag is set, sends an analytics event and
 * launches the scanner. The cleared flag is the state that gates launching: onCreate restores it
 * before super.onCreate, launching sets it false, and each navigation sets it true again.
 * onSaveInstanceState saves it, so a recreated fragment does not launch a second time.
 */
package uk.gov.renriria.sdk.driving.back.scanner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import app.analytics.ToggleControl
import app.base.BaseInjectedFragment
import app.activity2.PassThroughIntentContract
import app.ui.binding.ProgressLayoutBinding
import androidx.navigation.ActionOnlyNavDirections as LayoutAction
import androidx.navigation.NavDirections
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import app.dispatch2.AnalyticsEventBuilder
import app.dispatch2.StringResolver
import javax.inject.Inject
import licence.LicenceScanState
import licence.ScanAccepted
import licence.ScanRejected
import onboarding.licence.LicenceScannerViewModel
import ui.snackbar.BackNavigationListener
import navigation.JourneyAware
import navigation.NavigationOption
import utils.navigate
import permissions.PermissionConditions
import app.navigation2.PhotoErrorNavArgs
import tracking.dispatchPermittedEvents
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import handover.WebHandoverSessionReader as SyvaLiaSessionReader
import app.repository2.JourneyStateRepository as SyvaLiaSessionReaderImpl
import uk.gov.renriria.sdk.driving.R

internal class LicenceBackScannerFragment : BaseInjectedFragment(6), BackNavigationListener, JourneyAware {

    /**
     * Used as the event name in the analytics event sent before the scanner launches.
     */
    private val logTag = LicenceBackScannerFragment::class.java.simpleName

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var syvaLiaReader: SyvaLiaSessionReader

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: ToggleControl

    /**
     * Assigned anew on every view creation, before launchScanner is handed it; reading it before
     * onViewCreated throws, as with any unset lateinit.
     */
    lateinit var readIDResultLauncher: ActivityResultLauncher<Intent>

    private val viewModel: LicenceScannerViewModel by viewModels()

    /**
     * Action-only directions carry no arguments; this one is used when the scan is rejected as
     * NOT_CAPTURED.
     */
    private val invalidDocumentNavigation = LayoutAction(2131362158)

    /**
     * Marks the photo error screen as reached from the back-of-licence scan.
     */
    private val photoErrorNavigation = PhotoErrorNavArgs(NavigatedFrom.BACK)

    private val licenceScannerToDeviceRiskNavigation = LayoutAction(2131362159)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressLayoutBinding.inflate(inflater, container).rootLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered on the injected registry, not the fragment's own, and the callback tags every
        // result as a back-of-licence scan.
        readIDResultLauncher = registerForActivityResult(
            PassThroughIntentContract(0),
            activityResultRegistry
        ) { result ->
            viewModel.processResult(result, ScanType.DrivingLicence.Back)
        }

        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // attached again on the next view creation.
        viewModel.state.observe(viewLifecycleOwner) { handleNavigation(it) }

        // When this is false, as after a launch that has not yet led to navigation, the view is
        // only rebuilt and the scanner is not started again.
        if (viewModel.cleared) {
            val context = requireContext()
            // The (empty) format arguments are handed over wrapped in a single-element array
            val message = StringResolver.resolve(
                context.resources,
                context,
                R.string.debugMRZScannerLaunch,
                arrayOf<Any>(arrayOf<Any>())
            )
            // The cast requires the injected reader to be SyvaLiaSessionReaderImpl. Any other
            // implementation throws ClassCastException here.
            val event = AnalyticsEventBuilder.build(
                NamedEventParameter(logTag, "MRZ_VENDOR", message),
                DigitalIdentityParameters((syvaLiaReader as SyvaLiaSessionReaderImpl).journeyType.journeyType)
            )

            // The event is sent only if permitted; the permission key is two string resources
            // joined in order.
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                        requireContext().getString(R.string.ga_secondary_key)
                ),
                permissionConditions,
                events = *arrayOf(event)
            )

            viewModel.launchScanner(readIDResultLauncher, ScanType.DrivingLicence.Back)
            // Cleared only after launching, so the next onViewCreated, for example when the view
            // is rebuilt after the scanner returns, skips this block.
            viewModel.cleared = false
        }
    }

    /**
     * A null action leaves everything unchanged. A non-null one navigates, then sets cleared again
     * and installs a new empty state, so the old result cannot trigger a second navigation.
     */
    override fun handleNavigation(option: NavigationOption) {
        when (val action = getNavigationAction(option)) {
            null -> Unit
            else -> {
                viewModel.cleared = true
                action.let { navigate(it) }
                with(viewModel) {
                    cleared = true
                    state = MutableLiveData()
                }
            }
        }
    }

    /**
     * Any option that is not a LicenceScanState maps to null, and handleNavigation then does nothing.
     */
    private fun getNavigationAction(option: NavigationOption): NavDirections? = when (option) {

        is LicenceScanState -> when (option) {
            is ScanAccepted -> licenceScannerToDeviceRiskNavigation
            // Poor quality leads to the photo error screen, and not captured leads to the
            // invalid-document screen.
            ScanRejected.POOR_QUALITY -> photoErrorNavigation
            ScanRejected.NOT_CAPTURED -> invalidDocumentNavigation
        }
        else -> null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key that onCreate reads back.
        outState.putBoolean("SDK_ALREADY_CALLED", viewModel.cleared)

        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs only on recreation; if the saved bundle lacks the key, cleared becomes true, so the
        // scanner launches again.
        savedInstanceState?.let {
            viewModel.cleared =
                if (savedInstanceState.containsKey("SDK_ALREADY_CALLED"))
                    savedInstanceState.getBoolean("SDK_ALREADY_CALLED") else true
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Back goes to the same destination as an accepted scan.
     */
    override fun navigateBack() {
        // Back goes to the same destination as an accepted scan.
        navigate(licenceScannerToDeviceRiskNavigation)
    }
}
