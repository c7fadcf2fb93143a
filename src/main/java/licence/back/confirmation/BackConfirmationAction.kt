/*
 * Handles the two button actions on the licence back confirmation screen, choosing the behaviour
 * by the kind given at construction. Kind 0 records the cancel click and asks the fragment's view
 * model to commit the session. Any other kind records the hyperlink click and navigates to the
 * confirm-another-way screen. That screen is built from an identity model and an aborted model
 * taken from the fragment's builder.
 */
package licence.back.confirmation

import app.reader.ReaderViewModel
import kotlin.jvm.functions.Function0
import navigation.NavigationHelper
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment
import ui.navigation.directions.GlobalConfirmAnotherWayDirections

internal class BackConfirmationAction(
    private val fragment: LicenceBackConfirmationFragment,
    private val kind: Int
) : Function0<Any> {
    override fun invoke(): Any {
        // Only 0 is singled out; every other value, negative ones included, takes the else branch.
        when (this.kind) {
            0 -> {
                fragment.analytics.trackButtonClick(uk.gov.renriria.sdk.R.string.reader_butCancel)
                fragment.viewModel.commit()
            }

            else -> {
                fragment.analytics.trackButtonClick(uk.gov.renriria.sdk.R.string.reader_txtIdentiyFailedInfoHyperlink)
                // Both models get the same screen identifier, so the identity and aborted paths
                // describe the same preview screen.
                NavigationHelper.navigate(
                    fragment,
                    GlobalConfirmAnotherWayDirections(
                        fragment.confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            fragment.requireContext(),
                            "DL_ANR_BKPIC_CHECK_CNFRMIDEN",
                            "back_driving_licence_preview",
                            (fragment.confirmationViewModel.value as ReaderViewModel).formatMessage(),
                            true
                        ),
                        fragment.confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            fragment.requireContext(),
                            "back_driving_licence_preview"
                        )
                    )
                )
            }
        }
        // Unit is returned only because Function0<Any> needs a value.
        return Unit
    }
}
