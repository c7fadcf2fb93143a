/*
 * Turns navigation options from the face-scan flow into fragment navigation or an activity exit.
 * Each option maps either to NavDirections or to null after a side effect: offboarding sends a
 * billing-started audit event and then runs the supplied callback, and the attempts-limit option
 * finishes the host activity with a result. Only a non-null direction is navigated, so unmatched
 * options do nothing.
 */
package facescan

import app.dispatch2.newErrorNetworkDialog
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import navigation.JourneyAware
import navigation.NavigationOption
import utils.navigate
import txma.BackendRoutingTxmaApi
import txma.TxmaEventType
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import ui.navigation.directions.GlobalOfflineErrorDirections
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment

class FaceScannerOptionHandler(
    val fragment: FaceScannerFragment,
    private val txmaApi: BackendRoutingTxmaApi,
    private val onOffboardingAction: () -> Unit
) : JourneyAware {
    override fun handleNavigation(option: NavigationOption) {
        val action: NavDirections? = when (option) {
            // Reuses the single directions object held in the companion.
            ExitState.Dismiss -> dismissAction
            ExitState.Offboarding -> {
                // The audit event is sent before the offboarding callback runs.
                txmaApi.send(TxmaEventType.JALLELOR_BILLING_STARTED)
                onOffboardingAction.invoke()
                // Null so nothing is navigated after offboarding.
                null
            }
            is ConfirmIdentityAnotherWay -> GlobalConfirmAnotherWayDirections(
                model = option.model,
                abortedModel = option.abortedModel
            )
            is FaceScanError -> FaceScanErrorDialogAction(
                title = option.uiMap.getTitle(fragment.resources, option.jalleLorError),
                message = option.uiMap.getMessage(fragment.resources, option.jalleLorError),
                screenName = option.uiMap.getAnrStringKey(option.jalleLorError)
            )
            is OfflineError -> GlobalOfflineErrorDirections(option.model)
            // The SDK ends with the face-scan limit as its exit state, as FaceScanLimitHandler does.
            is AttemptsLimitReached -> {
                // requireActivity throws IllegalStateException if the fragment is detached; the
                // vendor session ID may be null here.
                val activity = fragment.requireActivity()
                val exitState = IdCheckSdkExitState.FaceScanLimitReached(option.handoverSessionId, option.vendorSessionId)
                val result = IdCheckSdkExitState.Companion.ExitStateTransformers.toActivityResult(exitState)
                // The result must be set before finish for the calling activity to receive it.
                activity.setResult(result.resultCode, result.resultData)
                activity.finish()
                // Null since the activity is finishing and no navigation should follow.
                null
            }
            is RecoverableError -> newErrorNetworkDialog(
                fragment.resources.getString(
                    R.string.errorNetworkTryAgain,
                    fragment.resources.getString(R.string.documentTypeSelectionTitle)
                ),
                option.model
            )
            // Cancel navigates by the raw numeric action ID given here.
            ExitState.Cancel -> ActionOnlyNavDirections(2131362647)
            else -> null
        }
        // Null covers both options handled by side effects and options with no matching branch.
        if (action != null) {
            fragment.navigate(action)
        }
    }

    companion object {
        /**
         * Built once and shared by every Dismiss.
         */
        private val dismissAction = ActionOnlyNavDirections(R.id.dismiss)
    }
}
