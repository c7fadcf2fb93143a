/*
 * Turns a tap on either button of the error dialog into a single handleButtonResult call that
 * carries the chosen option and analytics parameters built from the button's label.
 */
package errors

import analytics7.ButtonParameters
import android.view.View
import support.toAnalyticsEventParameters
import uk.gov.renriria.sdk.errors.ErrorNetworkRecoverableDialog
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

/**
 * The recoverable network error dialog's buttons: [button] 0 is the primary button, 1 the
 * secondary one. A tap logs the button with its text and hands the option to the dialog.
 */
class ErrorNetworkRecoverableDialogClickListener(
    private val dialog: ErrorNetworkRecoverableDialog,
    private val button: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any index other than 0, not just 1, counts as the secondary button.
        val option = if (button == 0) ErrorScreenOption.PrimaryButtonTapped else ErrorScreenOption.SecondaryButtonTapped
        // A view that is not a TextView, or has no text, reports an empty label.
        val text = (view as? android.widget.TextView)?.text?.toString().orEmpty()
        dialog.handleButtonResult(
            option,
            ButtonParameters(text, "ERROR_SCREEN").toAnalyticsEventParameters(dialog.requiredAnalyticsParams),
        )
    }
}
