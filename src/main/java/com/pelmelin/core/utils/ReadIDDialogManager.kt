/*
 * Keeps at most one AlertDialog on screen for an activity, built from a title, a message and
 * optional button text resources. showDialog posts its work to the activity's UI thread. There it
 * closes any earlier dialog through hideDialog, then builds, shows and stores the new one.
 * isDialogShowing only reads that stored dialog.
 */
package com.pelmelin.core.utils

import android.app.Activity
import android.content.DialogInterface

import androidx.annotation.Keep
import androidx.annotation.StringRes

import androidx.appcompat.app.AlertDialog

import com.pelmelin.core.R

@Keep
class ReadIDDialogManager {

    /**
     * Holds the dialog last shown by showDialog. It is null after hideDialog, so isDialogShowing
     * then returns false.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Hide opened dialog
     */
    fun hideDialog(activity: Activity?) {
        // Dismisses only when the dialog is visible and the activity is neither finishing nor
        // destroyed; otherwise the dismiss call is skipped.
        if (alertDialog?.isShowing == true
            && activity?.isDestroyed == false
            && activity.isFinishing == false
        ) {
            alertDialog?.dismiss()
        }

        // Cleared even when dismiss was skipped, so the manager forgets the old dialog either way.
        alertDialog = null
    }

    /**
     *  Check if dialog is displayed
     */
    fun isDialogShowing(): Boolean {
        return alertDialog?.isShowing == true
    }

    /**
     * Show dialog on top of activity
     */
    fun showDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        @StringRes positiveButtonTextRes: Int,
        positiveButtonListener: DialogInterface.OnClickListener?,
        @StringRes neutralButtonTextRes: Int = 0,
        neutralButtonListener: DialogInterface.OnClickListener? = null,
        @StringRes negativeButtonTextRes: Int = 0,
        negativeButtonListener: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = false,
        cancelListener: DialogInterface.OnCancelListener? = null
    ) {
        // A null activity shows nothing. The block runs on the UI thread, so callers may invoke
        // this from any thread.
        activity?.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            // Closes the previous dialog first, so showing a new one replaces it rather than
            // stacking a second.
            hideDialog(activity)
            val alertDialogBuilder = AlertDialog.Builder(activity, R.style.readid_dialog_theme).apply {

                setTitle(title)
                setMessage(message)

                // A resource id of 0 means the button is left out. With the defaults, only the
                // positive button appears.
                if (positiveButtonTextRes != 0) {
                    setPositiveButton(positiveButtonTextRes, positiveButtonListener)
                }

                if (negativeButtonTextRes != 0) {
                    setNegativeButton(negativeButtonTextRes, negativeButtonListener)
                }

                if (neutralButtonTextRes != 0) {
                    setNeutralButton(neutralButtonTextRes, neutralButtonListener)
                }
                setCancelable(cancelable)
                // The cancel listener is attached only when the dialog can be cancelled, so with
                // the default false it is ignored.
                if (cancelable) {
                    setOnCancelListener(cancelListener)
                }
            }

            val dialog = alertDialogBuilder.create()
            dialog.show()
            alertDialog = dialog
        }
    }

}
