/*
 * Shows the no-NFC error screen and, once bound, starts the confirm-identity-another-way flow,
 * reacting to each ConfirmNavOption that ConfirmIdentityAnotherWayViewModel reports. bindViewModel
 * fills the ErrorViewModel with text and an icon from resources, then observes the confirm view
 * model and calls confirmIdentityAnotherWay. On every reported state a link event is logged. The
 * state then either does nothing, opens the offline error, shows a waiting dialog at most once, or
 * ends the activity with a ConfirmAnotherWay exit result. onAttach fills the injected fields
 * before any of this runs.
 */
package uk.gov.renriria.sdk.passport.errors

import analytics.dispatchPermittedEvents
import analytics.linkEvent
import app.analytics.ToggleControl
import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.viewModels
import app.di.factories.DocumentCheckComponent
import app.confirmanotherway.ConfirmIdentityAnotherWayViewModel
import confirmation.ConfirmNavOption
import dialogs.AwaitingConfirmationDialogFragment
import ui.navigation.directions.GlobalOfflineErrorDirections
import app.errors.ErrorViewModel
import app.errors.HiltBaseFragment
import javax.inject.Inject
import navigation.NavigationOption
import utils.isDialogShowing
import utils.navigate
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.passport.R
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

class PassportNoNfcErrorFragment : HiltBaseFragment() {

    /**
     * Fragment-scoped; its stateLiveData drives handleNavigation and confirmIdentityAnotherWay
     * starts the flow.
     */
    private val viewModel: ConfirmIdentityAnotherWayViewModel by viewModels()

    /**
     * One dialog instance per fragment; it is shown only when childFragmentManager reports no
     * dialog showing, so repeated AwaitingConfirmation states do not stack copies.
     */
    private val awaitingConfirmationDialog = AwaitingConfirmationDialogFragment()

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Takes its fields from the program's component, as the other error screens on this base do:
     * the program writes no injector for this screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the generated component is not a
        // DocumentCheckComponent.
        val component = generatedComponent() as DocumentCheckComponent
        analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.module.permissionConditionsProvider.get() as PermissionConditions
    }

    override fun bindViewModel(viewModel: ErrorViewModel) {
        viewModel.setButtonContent(getString(R.string.button_ok))
        viewModel.setContent(getString(R.string.passport_no_nfc_error_content))
        viewModel.setTitle(getString(R.string.passport_no_nfc_error_title))
        // The icon is set only when a context is attached and the drawable resolves; otherwise
        // extraLiveData keeps its value.
        context?.let { context ->
            AppCompatResources.getDrawable(context, R.drawable.ic_signal_cellular_connected_no_internet_4_bar_black_24dp)
        }?.let { drawable ->
            viewModel.extraLiveData.value = drawable
        }
        // Calls the no-argument overload, which works on this fragment's confirm view model, not
        // on the ErrorViewModel parameter.
        bindViewModel()
    }

    fun bindViewModel() {
        // Tied to viewLifecycleOwner, so states stop reaching handleNavigation once the view is
        // destroyed.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { handleNavigation(it) }

        viewModel.confirmIdentityAnotherWay()
    }

    /**
     * Navigates to wherever the user needs to go following their option selection.
     *
     * @param journeyOption a [NavigationOption] representing the chosen option.
     */
    override fun handleNavigation(journeyOption: NavigationOption) {
        // Runs for every state, Stay included, and only while a context is attached; the resolved
        // string is passed as the link event's third argument.
        context?.resources?.getString(R.string.ID_OFFLINE_ERROR_TITLE_NO_CAMERA)?.run {
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                        requireContext().getString(R.string.ga_secondary_key),
                ),
                permissionConditions,
                linkEvent("passport_no_nfc_error", getResources().getString(R.string.button_ok), this),
            )
        }
        when (journeyOption) {
            ConfirmNavOption.Stay -> {
                // No specific action required
            }
            ConfirmNavOption.OfflineError -> {
                navigate(GlobalOfflineErrorDirections(ErrorOfflineDialogArgsModel(DocumentType.NFC_PASSPORT)))
            }
            ConfirmNavOption.AwaitingConfirmation -> {
                if (!childFragmentManager.isDialogShowing()) {
                    awaitingConfirmationDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
                }
            }
            is ConfirmNavOption.ExitSdk -> {
                requireActivity().run {
                    // The exit state is tagged "NO_NFC"; its result code and data become the
                    // activity result before finish() closes it.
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
