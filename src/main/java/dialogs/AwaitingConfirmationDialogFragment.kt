/*
 * Builds a plain alert that has a title and a message but no buttons.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import uk.gov.renriria.sdk.R

/**
 * Shown while the backend has not yet confirmed what the app sent; the user can't dismiss it, the
 * screen that shows it moves on when the answer comes.
 */
class AwaitingConfirmationDialogFragment : DialogFragment() {

    init {
        // Set in init, before the dialog exists, so back presses and outside touches leave the
        // dialog open.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.journeys_awaiting_confirmation_title)
            .setMessage(R.string.journeys_awaiting_confirmation_body)
            .create()
}
