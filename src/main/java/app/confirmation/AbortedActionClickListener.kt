/*
 * Handles a click on one of two buttons of a confirmation-aborted screen, the branch fixed by the
 * integer action given at construction. Each branch first hands the fragment's analytics logger a
 * button event built from the button's label at click time, along with the fragment's permission
 * conditions. It then navigates through NavigationHelper. Action 0 builds two navigation models
 * and opens the confirm-another-way flow, while any other value goes back to the licence
 * instructions. The listener keeps no state of its own and reads everything from the fragment when
 * clicked.
 */
package app.confirmation

import android.view.View
import app.helpers.AnalyticsEvents
import app.helpers.dispatchPermittedEvents
import app.navigation.NavigationHelper
import navigation2.LayoutAction
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.driving.front.instructions.LicenceFrontInstructionsFragment
import uk.gov.renriria.sdk.offboarding.result.ConfirmationAbortedFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

/**
 *
 * Navigation Listener for performing confirmation aborted action / flow navigation
 *
 * (Click) Buttons Flow Navigation and Analytics
 *      - startIdentityAtGovUkButton (action 0)
 *      - backToSDKButton (any other action)
 */
class AbortedActionClickListener(val fragment: ConfirmationAbortedFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Because action never changes, one listener instance always takes the same branch. Any
        // value other than 0, including negatives, falls to the back branch.
        when(action){
            0 -> {
                // apply makes the fragment the receiver, so analyticsLogger, binding, viewModel
                // and requireContext belong to the fragment. requireContext throws if the fragment
                // is not attached when the click arrives.
                fragment.apply {
                    // The logged label is read from the button at click time, so relabelling the
                    // button changes the event value.
                    analyticsLogger.dispatchPermittedEvents(
                        a_2.s(
                            requireContext().getString(2131952094),
                            requireContext().getString(2131951834),
                            AnalyticsPermissions.Companion
                        ),
                        permissionConditions,
                        AnalyticsEvents.buttonEvent(
                            binding.startIdentityAtGovUkButton.text.toString(),
                            "start_identity_at_govuk",
                            ConfirmIdentityAnotherWayFragment::class.java.name
                        )
                    )

                    // This model carries the view model's current message and sets
                    // isFinishAfterResponse to true. It uses the same event name as the analytics
                    // event above.
                    val navModel = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                        requireContext(),
                        "DL_ANR_VNDRERROR_RESTART",
                        "start_identity_at_govuk",
                        viewModel.getMessage(),
                        isFinishAfterResponse = true
                    )
                    val confirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                        requireContext(),
                        "start_identity_at_govuk"
                    )
                    // Navigation runs only after the analytics call has returned, and it takes
                    // both models built above.
                    NavigationHelper.navigate(this, GlobalConfirmAnotherWayDirections.startConfirmAnotherWay(navModel,confirmationAbortedNavModel ))
                }
            }
            else -> {
                fragment.apply {
                    // This branch logs the same event name as action 0, but with the back button's
                    // label and the licence front instructions class as the target.
                    analyticsLogger.dispatchPermittedEvents(
                        a_2.s(
                            requireContext().getString(2131952094),
                            requireContext().getString(2131951834),
                            AnalyticsPermissions.Companion
                        ),
                        permissionConditions,
                        AnalyticsEvents.buttonEvent(
                            binding.backToSDKButton.text.toString(),
                            "start_identity_at_govuk",
                            LicenceFrontInstructionsFragment::class.java.name
                        )
                    )
                    // Navigates with a plain global action and no arguments, unlike the generated
                    // directions object used for action 0.
                    NavigationHelper.navigate(this, LayoutAction(R.id.action_global_back_to_licence_instructions))
                }
            }
        }
    }
}
