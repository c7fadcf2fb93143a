/*
 * Reacts to values delivered to the licence back confirmation fragment, choosing by the kind given
 * at construction. Kind 0 casts the value to a navigation option and passes it to
 * handleNavigation; any other kind treats it as a commit result. A failure is logged and shows the
 * network error dialog when it reports being online, or the offline error screen otherwise, both
 * tagged as driving licence. Idle does nothing. Committed refreshes the waiting dialog, shows a
 * snackbar whose action moves on to the face scan journey, and sends a billing-started event. The
 * cast at the start of each branch throws ClassCastException when the value has another type.
 */
package licence.back.confirmation

import app.dispatch2.newErrorNetworkDialog
import app.helpers.refreshIfVisible
import app.support.NavControllerLookup
import kotlin.jvm.functions.Function1
import navigation.NavigationHelper
import androidx.navigation.ActionOnlyNavDirections
import options.NavigationOption2
import result.ReadIdCommitResult
import result.ReadIdCommitState
import result.StatusFailure
import txma.TxmaEventType
import ui.navigation.NavigationActions
import ui.navigation.directions.GlobalOfflineErrorDirections
import ui.snackbar.ShownCallbackHolder
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

internal class BackConfirmationResultHandler(
    private val fragment: LicenceBackConfirmationFragment,
    private val kind: Int
) : Function1<Any?, Any> {
    override fun invoke(obj: Any?): Any {
        when (this.kind) {
            0 -> {
                val navigationOption = obj as NavigationOption2
                fragment.handleNavigation(navigationOption)
            }

            else -> {
                val commitResult = obj as ReadIdCommitResult
                // The failure check comes first, so a StatusFailure never reaches the Idle or
                // Committed comparisons, whatever its flag.
                if (commitResult is StatusFailure) {
                    fragment.logger.error(NavigationHelper.logTag(fragment), "Failed to commit ReadID session")
                    // The flag is fixed when the failure is built. For example,
                    // BackScanConfirmViewModel.commit sets it to false when no allowed transport
                    // exists, which leads to the offline screen below.
                    if (commitResult.isOnline) {
                        // The generic message takes the localised licence name as its format
                        // argument.
                        val string = fragment.resources.getString(
                            uk.gov.renriria.sdk.R.string.reader_txtSomethingWentWrong,
                            fragment.resources.getString(uk.gov.renriria.sdk.R.string.reader_txtDrivingLicence)
                        )
                        val documentType = DocumentType.DRIVING_LICENCE
                        NavigationHelper.navigate(
                            fragment,
                            newErrorNetworkDialog(
                                string,
                                ErrorNetworkDialogArgsModel(criJourney = documentType)
                            )
                        )
                    } else {
                        NavControllerLookup.findNavController(
                            fragment
                        ).navigate(GlobalOfflineErrorDirections(ErrorOfflineDialogArgsModel(DocumentType.DRIVING_LICENCE)))
                    }
                } else if (commitResult != ReadIdCommitState.Idle) {
                    if (commitResult == ReadIdCommitState.Committed) {
                        fragment.logger.info(
                            "LicenceBackConfirmationFragment",
                            "Committed ReadID session success"
                        )
                        fragment.awaitingConfirmationDialog.refreshIfVisible()
                        // binding!! throws if the fragment's view binding is already gone when
                        // Committed arrives, so this branch needs the view to exist.
                        fragment.navOptionHandler.showSnackbar(
                            fragment.binding!!.contentScroll,
                            fragment.resources.getString(uk.gov.renriria.sdk.R.string.reader_txtHybridBillingForInitialLicenceIdentityCountedSnackbar),
                            ShownCallbackHolder(
                                NavigationActions.create(
                                    fragment, ActionOnlyNavDirections(uk.gov.renriria.sdk.R.id.syncSdkSessionToFaceScanJourney)
                                ) {
                                    // The dialogs' results have nothing left to retry once the journey moves on.
                                    fragment.parentFragmentManager.clearFragmentResultListener("ErrorOfflineDialog.buttonResult")
                                    fragment.parentFragmentManager.clearFragmentResultListener("ErrorNetworkRecoverableDialog.buttonResult")
                                }
                            )
                        )
                        // One event is sent per Committed value handled here, including when the
                        // view model finds the session already committed.
                        fragment.txmaApi.createApi().send(TxmaEventType.HYBRID_BILLING_STARTED)
                    } else {
                        // Any commit result that is neither a failure, Idle nor Committed reaches
                        // this throw.
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
        return Unit
    }
}
