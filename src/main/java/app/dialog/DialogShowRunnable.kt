/*
 * Builds and shows a dialog from the constructor's title, message, up to three buttons and cancel
 * settings, but only while the activity is still alive. Before building, it asks the presenter to
 * dismiss the existing one for the activity, and afterwards stores the shown dialog in the
 * presenter's dialog property.
 */
package app.dialog

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.h_2
import androidx.fragment.app.FragmentActivity

/**
 * Runnable that shows an alert dialog for the given activity unless it is finishing or destroyed.
 */
internal class DialogShowRunnable(
    private val activity: FragmentActivity,
    private val presenter: DialogManager,
    private val title: String,
    private val message: String,
    @param:StringRes private val positiveButtonId: Int,
    private val positiveListener: DialogInterface.OnClickListener?,
    @param:StringRes private val neutralButtonId: Int,
    private val neutralListener: DialogInterface.OnClickListener?,
    @param:StringRes private val negativeButtonId: Int,
    private val negativeListener: DialogInterface.OnClickListener?,
    private val cancelable: Boolean,
    private val cancelListener: DialogInterface.OnCancelListener?,
) : Runnable {

    override fun run() {
        // When the activity is finishing or destroyed, nothing is shown and the presenter is left
        // untouched.
        if (!activity.isFinishing && !activity.isDestroyed) {
            presenter.dismissExisting(activity)

            val builder = h_2(activity, 2132018348)

            builder.o(title)

            builder.h(message)

            // A button id of 0 means no button, so passing 0 for all three yields a dialog without
            // buttons.
            if (positiveButtonId != 0) {
                builder.m(positiveListener, positiveButtonId)
            }

            if (neutralButtonId != 0) {
                builder.j(neutralListener, neutralButtonId)
            }

            if (negativeButtonId != 0) {
                builder.i(negativeListener, negativeButtonId)
            }

            builder.d(cancelable)

            // The cancel listener is ignored when the dialog is not cancelable.
            if (cancelable) {
                builder.k(cancelListener)
            }

            val dialog = builder.a()
            dialog.show()
            // Assigned only after show succeeds, so the presenter refers to the dialog on screen.
            presenter.dialog = dialog
        }
    }
}
