package uk.gov.renriria.sdk.passport.errors

import analytics.dispatchPermittedEvents
import analytics.linkEvent
import app.analytics.ToggleControl
import androidx.fragment.app.viewModels
import app.confirmanotherway.ConfirmIdentityAnotherWayViewModel
import confirmanotherway.JourneyOptions
import dialogs.AwaitingConfirmationDialogFragment
import ui.navigation.directions.GlobalOfflineErrorDirections
import errorscreen.ErrorViewModel
import javax.inject.Inject
import journey.JourneyAware
import journey.JourneyOption
import utils.isDialogShowing
import utils.navigate
import passporterrors.BaseErrorFragment
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.passport.R
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

/**
 * Error screen with an OK button. On bind it starts the confirm-another-way flow and reacts to
 * each state that flow reports.
 */
class PassportNoNfcErrorFragment : BaseErrorFragment(), JourneyAware {

    private val viewModel: ConfirmIdentityAnotherWayViewModel by viewModels()

    /**
     * One dialog instance per fragment, reused. The check before show keeps a repeated state from
     * stacking a second copy.
     */
    private val awaitingConfirmationDialog = AwaitingConfirmationDialogFragment()

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun populateViewModel(viewModel: ErrorViewModel) {
        viewModel.setButtonContent(getString(R.string.button_ok))
        viewModel.setContent(getString(R.string.passport_no_nfc_error_content))
        viewModel.setTitle(getString(R.string.passport_no_nfc_error_title))
        // If either the context or the loaded drawable is null, no button drawable is set.
        context?.let { context ->
            i.a_2.b(context, R.drawable.ic_signal_cellular_connected_no_internet_4_bar_black_24dp)
        }?.let { drawable ->
            viewModel.setButtonDrawable(drawable)
        }
    }

    override fun bindViewModel() {
        // The observer is registered before the flow starts, so states from the call below reach
        // this handler.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { event -> event.getContentIfNotHandled()?.run { onJourneyOptionSelected(this) } }

        viewModel.confirmIdentityAnotherWay()
    }

    /**
     * Navigates to wherever the user needs to go following their option selection.
     *
     * @param journeyOption a [JourneyOption] representing the chosen option.
     */
    override fun onJourneyOptionSelected(journeyOption: JourneyOption) {
        // Logged for every delivered option before the branch, whatever its kind. Nothing is
        // logged when the fragment has no context.
        context?.resources?.getString(R.string.ID_OFFLINE_ERROR_TITLE_NO_CAMERA)?.run {
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions.createPermissions(
                    requireContext().getString(R.string.app_name),
                    requireContext().getString(R.string.app_id),
                ),
                permissionConditions,
                linkEvent("passport_no_nfc_error", getResources().getString(R.string.button_ok), this),
            )
        }
        when (journeyOption) {
            JourneyOptions.Initial -> {
                // No specific action required
            }
            JourneyOptions.Offline -> {
                navigate(GlobalOfflineErrorDirections(ErrorOfflineDialogArgsModel(DocumentType.NFC_PASSPORT)))
            }
            JourneyOptions.AwaitingConfirmation -> {
                if (!childFragmentManager.isDialogShowing()) {
                    awaitingConfirmationDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
                }
            }
            is JourneyOptions.ExitSdk -> {
                // setResult comes before finish so the caller receives the "NO_NFC" exit state.
                requireActivity().run {
                    val result =
                        IdCheckSdkExitState.Companion.ExitStateTransformers.toActivityResult(
                            IdCheckSdkExitState.ConfirmAnotherWay("NO_NFC"),
                        )
                    setResult(result.resultCode, result.resultData)
                    finish()
                }
            }
            else -> {
                // Do nothing
            }
        }
    }
}
