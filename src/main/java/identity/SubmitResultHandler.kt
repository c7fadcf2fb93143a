/*
 * Reacts to each exit state the verify-identity view model publishes, both as a LiveData observer
 * and as a plain function. Exit states that end the journey set the activity result and finish the
 * activity, while the others map to navigation directions. In every case it then swaps the view
 * model's LiveData for a fresh one and observes that new instance, and only after that does it
 * navigate. Variant 0 accepts only a String and does nothing more.
 */
package identity

import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.dispatch2.newErrorNetworkDialog
import facescan.JalleLorErrorMessageMapper
import jallelor.JalleLorError
import ui.navigation.directions.GlobalOfflineErrorDirections
import ui.navigation.directions.GlobalUnrecoverableErrorDirections
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.IdCheckSdkExitState.Companion.ExitStateTransformers
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.sdk.offboarding.submit.VerifyIdentityFragment
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel
import utils.navigate

class SubmitResultHandler(
    private val fragment: VerifyIdentityFragment,
    private val variant: Int
) : (Any?) -> Unit, Observer<Any?> {
    /**
     * The observer path and the function path run the same logic, so either can be registered.
     */
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(value: Any?) {
        // A value that is not a String makes the cast throw, and nothing is observed or navigated
        // in this variant.
        if (variant == 0) {
            // The text variant only requires a non-null String
            value as String
            return
        }

        // The cast throws for any value that is not an ExitState, and the when is used as a value,
        // so every state must map to directions or to null.
        val exitState = value as ExitState
        val action: NavDirections? = when (exitState) {
            // The happy-path result is set before finish so the calling activity receives it; null
            // means there is no navigation.
            ActiveAuthenticationChallenge2.Completed -> {
                with(fragment.requireActivity()) {
                    val result = ExitStateTransformers.toActivityResult(IdCheckSdkExitState.HappyPath)
                    setResult(result.resultCode, result.resultData)
                    finish()
                }

                null
            }

            ActiveAuthenticationChallenge2.RetryConfirmIdentity -> {
                // Navigates by action id alone, with no arguments.
                ActionOnlyNavDirections(2131361878)
            }

            // A failed confirmation also ends the activity, but with the ConfirmationFailed
            // result.
            ActiveAuthenticationChallenge2.ConfirmationFailed -> {
                with(fragment.requireActivity()) {
                    val result = ExitStateTransformers.toActivityResult(IdCheckSdkExitState.ConfirmationFailed)
                    setResult(result.resultCode, result.resultData)
                    finish()
                }

                null
            }

            // The retry screen always shows the texts and analytics key for the UNKNOWN error.
            ActiveAuthenticationChallenge2.FaceScanRetry -> {
                val iProofErrorMessageMapper = JalleLorErrorMessageMapper()
                val title = iProofErrorMessageMapper.getTitle(
                    fragment.resources,
                    JalleLorError.UNKNOWN
                )
                val message =
                    iProofErrorMessageMapper.getMessage(fragment.resources, JalleLorError.UNKNOWN)
                val analyticsScreenName = iProofErrorMessageMapper.getAnrStringKey(JalleLorError.UNKNOWN)
                ActionVerifyIdentityToFaceScanError(
                    title = title,
                    message = message,
                    screenName = analyticsScreenName
                )
            }

            is ErrorState -> {
                // Dialog cases: a network error shows the network dialog with a generic message,
                // and any other error shows the offline dialog. Both carry the document type.
                if (exitState.showDialog) {
                    if (exitState.isNetworkError) {
                        val message =
                            fragment.resources.getString(R.string.global_something_went_wrong_message)

                        newErrorNetworkDialog(
                            message,
                            ErrorNetworkDialogArgsModel(fragment.submitViewModel.documentType)
                        )
                    } else {
                        GlobalOfflineErrorDirections(ErrorOfflineDialogArgsModel(fragment.submitViewModel.documentType))
                    }
                } else {
                    // With no dialog, the unrecoverable error screen is shown, with a title
                    // formatted around the identity-check string.
                    val titleText: String = fragment.resources.getString(
                        R.string.global_generic_error_ghs_title,
                        fragment.resources.getString(R.string.global_identity_check)
                    )

                    val argsModel: ErrorNetworkDialogArgsModel =
                        ErrorNetworkDialogArgsModel(criJourney = fragment.submitViewModel.documentType)

                    GlobalUnrecoverableErrorDirections(titleText, argsModel)
                }
            }
        }

        // This runs for every exit state, including the ones that have already called finish().
        // The screen goes on observing the new instance, where a retry's exit state arrives.
        fragment.submitViewModel.emitErrorOnCleared()
        // This must follow emitErrorOnCleared, because stateLiveDataView returns whichever
        // instance is current when it is read; reading it earlier would observe the discarded one.
        fragment.submitViewModel.stateLiveDataView.observe(fragment.viewLifecycleOwner, this)

        // Navigation runs last, after re-observing; states that finished the activity give null
        // and skip it.
        action?.let { fragment.navigate(it) }
    }
}
