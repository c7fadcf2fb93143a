/*
 * Builds a short snackbar on each call and reports its appearance to a holder the caller supplies.
 */
package ui.navigation

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import ui.snackbar.ShownCallbackHolder

/**
 * Shows the confirmation screens' snackbars (one per activity, ActivityScope 9). The screen hands
 * its next step over in a ShownCallbackHolder: it runs once the message is on screen.
 */
class SnackbarFactory {

    /**
     * No action is set on the bar, and dismissal runs nothing; LENGTH_SHORT hides it after a short
     * delay.
     */
    internal fun showSnackbar(anchor: View, message: String, actionCallback: ShownCallbackHolder) {
        Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT)
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onShown(transientBottomBar: Snackbar) {
                    actionCallback.onShownCallback()
                }
            })
            .show()
    }
}
