/*
 * Runs one of the two camera permission dialog handlers for a RestartDesktopJourneyFragment. It
 * logs the handler name under the fragment's tag, then forwards to the fragment's
 * cameraPermissionCallback.
 */
package app.lifecycle

import uk.gov.renriria.app.onboarding.session.restart.RestartDesktopJourneyFragment

class PermissionDialogAction(
    @JvmField val fragment: RestartDesktopJourneyFragment,
    @JvmField val type: Int
) : () -> Unit {

    // Type 0 handles the dialog's allow button, any other type the deny button.
    override fun invoke() {
        when (this.type) {
            0 -> {
                this.fragment.logger.log(
                    RestartDesktopJourneyFragment.TAG,
                    "cameraPermissionDialogListener.onAllowHandler"
                )

                this.fragment.cameraPermissionCallback.onGranted()
            }
            else -> {
                this.fragment.logger.log(
                    RestartDesktopJourneyFragment.TAG,
                    "cameraPermissionDialogListener.onDenyHandler"
                )

                // Any nonzero type, including a negative one, ends here in onDenied; this action
                // never reaches onPermanentlyDenied.
                this.fragment.cameraPermissionCallback.onDenied()
            }
        }
    }
}
