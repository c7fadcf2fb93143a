/*
 * Starts an external passport-reading activity each time the screen resumes with a launch pending,
 * and turns the view model's results into navigation. onViewCreated registers
 * readIDResultLauncher, whose results go to viewModel.handleReadIdResult, and observes
 * viewModel.currentResult, which feeds handleNavigation. The view model's cleared flag is the
 * shared launch gate: onResume sets it false before launching, handleNavigation sets it true after
 * each result, and it survives recreation in the state bundle under "SHOULD_LAUNCH_SDK". The
 * launcher must be registered in onViewCreated before onResume reads it.
 */
package uk.gov.renriria.sdk.passport.nfc.scanner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.analytics.ToggleControl
import app.base.BaseInjectedFragment
import ui.snackbar.BackNavigationListener
import com.pelmelin.core.exceptions.NFCNotSupportedException
import onboarding.navigation.NavModelFactory
import app.activity2.PassThroughIntentContract
import dagger.hilt.android.AndroidEntryPoint
import ui.navigation.directions.GlobalToAccessControlErrorDirections
import ui.navigation.directions.GlobalToGenericErrorDirections
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import logging.Logger2
import navigation.JourneyAware
import navigation.NavigationOption
import utils.navigate as navigateTo
import app.alrolio.AccessControlError
import nfcscanner.ConfirmationAbortedOption
import app.alrolio.NfcScannerNavOption
import nfcscanner.NfcScannerSuccessDirections
import nfcscanner.AlroLioScannerArgs
import app.alrolio.AlroLioScannerViewModel
import app.alrolio.Error as ReasonError
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkExitState.Companion.ExitStateTransformers
import uk.gov.renriria.sdk.R

@AndroidEntryPoint
class AlroLioScannerFragment : BaseInjectedFragment(24), BackNavigationListener, JourneyAware {

    private val logTag = "AlroLioScannerFragment"

    @Inject
    lateinit var logger: Logger2

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    private val viewModel: AlroLioScannerViewModel by viewModels()

    private val args: AlroLioScannerArgs by navArgs()

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Maps each option to directions; equality branches match NfcScannerNavOption values and type
     * branches match error classes, and the first branch that matches wins.
     */
    override fun handleNavigation(option: NavigationOption) {
        logger.log(logTag, "Received Navigation Option: $option")
        val navDirections = when {
            option == NfcScannerNavOption.Success -> NfcScannerSuccessDirections()
            option == NfcScannerNavOption.NetworkError -> GlobalToGenericErrorDirections(
                previousScreen = logTag,
                endpoint = "NFC_LOCATION",
                reason = "Network error"
            )
            // Unlike the network branch, which passes a fixed reason, this branch forwards the
            // error's own reason text to the generic error screen.
            option is ReasonError -> GlobalToGenericErrorDirections(
                previousScreen = logTag,
                endpoint = "NFC_LOCATION",
                reason = option.reason
            )
            // Back pops the graph directly and yields null, so the navigation step below does
            // nothing for it.
            option == NfcScannerNavOption.Back -> {
                navigateBack()
                null
            }
            // Ends the whole host activity with a result built from the exit state instead of
            // moving within the graph; the null stops any further navigation.
            option is ConfirmationAbortedOption -> {
                val activity = requireActivity()
                val navModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                    requireContext(),
                    "passport_nfc_scanner_error"
                )
                val result = ExitStateTransformers.toActivityResult(
                    IdCheckSdkExitState.ConfirmationAbortedJourney(navModel)
                )
                activity.setResult(result.resultCode, result.resultData)
                activity.finish()
                null
            }
            option is AccessControlError -> GlobalToAccessControlErrorDirections()
            else -> null
        }

        // Only options that produced directions navigate; unmatched options reach here as null and
        // are only logged on entry.
        navDirections?.let {
            logger.log(logTag, "Navigating to: $it")
            navigateTo(it)
        }

        // Re-arm the SDK launch for the next time the screen resumes
        viewModel.cleared = true
        // Swapping in an empty LiveData means a result already delivered is not replayed to
        // whatever observes currentResult later.
        viewModel.currentResult = MutableLiveData()
    }

    override fun navigateBack() {
        // inclusive is false, so the scanner graph's start destination stays on the stack and
        // everything above it is removed.
        findNavController().popBackStack(R.id.nav_graph_passport_nfc_scanner, false)
    }

    lateinit var readIDResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Restoring here, in onViewCreated and in onViewStateRestored gives the same cleared value
        // from the same bundle, so the repeats do not conflict.
        restoreLaunchState(savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_passport_local_scanner, container, false)
            ?: throw NullPointerException("rootView")
        return rootView as ConstraintLayout
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before launching stops a later resume from launching again until
        // handleNavigation re-arms it.
        if (viewModel.cleared) {
            viewModel.cleared = false
            analyticsLogger.dispatchPermittedEvents(
                AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)),
                permissionConditions,
                AnalyticsEvents.screenViewEvent(
                    AlroLioScannerFragment::class.java.simpleName,
                    "NFC_LOCATION",
                    DocumentType.NFC_PASSPORT
                )
            )
            val launcher = readIDResultLauncher
            // No failure is rethrown; each one is logged through the view model and cleared stays
            // false, so the next resume does not retry the launch.
            try {
                viewModel.useCases.startAlroLioScan.launch(launcher)
            } catch (e: IllegalArgumentException) {
                viewModel.logError("Missing Arguments", e)
            } catch (e: NFCNotSupportedException) {
                viewModel.logError("NFC Not Supported", e)
            } catch (e: Exception) {
                viewModel.logError("Unknown Error", e)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves whether a launch is still pending, so a recreated screen launches only if no
        // result has arrived since the last launch.
        outState.putBoolean("SHOULD_LAUNCH_SDK", viewModel.cleared)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restoreLaunchState(savedInstanceState)
        // Results from the launched activity go straight to the view model, which publishes
        // navigation options through currentResult.
        readIDResultLauncher = registerForActivityResult(
            PassThroughIntentContract(),
            activityResultRegistry,
            viewModel::handleReadIdResult
        )
        // Bound to the view's lifecycle, so options are handled only while the view exists.
        viewModel.currentResult.observe(viewLifecycleOwner, Observer(::handleNavigation))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        restoreLaunchState(savedInstanceState)
        super.onViewStateRestored(savedInstanceState)
    }

    private fun restoreLaunchState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // A bundle without the key forces a pending launch, while a null bundle leaves cleared
            // as the view model already holds it.
            viewModel.cleared = if (savedInstanceState.containsKey("SHOULD_LAUNCH_SDK")) {
                savedInstanceState.getBoolean("SHOULD_LAUNCH_SDK")
            } else {
                true
            }
        }
    }
}
