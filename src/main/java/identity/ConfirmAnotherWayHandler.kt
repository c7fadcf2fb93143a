/*
 * A no-argument callback for the verify-identity screen. With variant 0 it only asks the submit
 * view model to finish the session. Otherwise it builds a confirm-identity model and a
 * confirmation-aborted model from the fragment's builder, both sharing one return code, and
 * navigates to the confirm-another-way destination with them.
 */
package identity

import android.content.Context
import utils.navigate
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import uk.gov.renriria.sdk.offboarding.submit.VerifyIdentityFragment

class ConfirmAnotherWayHandler(
    private val fragment: VerifyIdentityFragment,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        if (variant == 0) {
            fragment.submitViewModel.finishSession()
            return
        }

        // requireContext throws if the fragment is not attached, so this must only be invoked
        // while the screen is attached.
        val context: Context = fragment.requireContext()

        val returnCode = "start_identity_at_govuk"

        val confirmIdentityModel = fragment.confirmIdentityBuilder
            .createConfirmIdentityModel(
                context,
                "DL_ANR_VNDRERROR_RESTART",
                returnCode,
                fragment.readerViewModel.formatMessage(),
                true
            )

        val confirmationAbortedModel = fragment.confirmIdentityBuilder
            .createConfirmationAbortedModel(
                context,
                returnCode
            )

        val action = GlobalConfirmAnotherWayDirections(
            confirmIdentityModel,
            confirmationAbortedModel
        )

        fragment.navigate(action)
    }
}
