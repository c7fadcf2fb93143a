/*
 * Inflates the QR error dialog layout and looks up its three views once, at construction, so
 * callers reach them as typed fields.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import uk.gov.renriria.app.R

/**
 * The QR error dialog's views (layout dialog_qr_code_error): its title, its content and the
 * button that tries the scan again.
 */
class ErrorDialogBinding private constructor(val root: View) {
    /**
     * The !! makes a view missing from the layout fail at once, at inflation, rather than as a
     * later null.
     */
    val title: TextView = root.findViewById(R.id.qr_error_title)!!
    val content: TextView = root.findViewById(R.id.qr_error_content)!!
    val retryButton: MaterialButton = root.findViewById(R.id.qr_error_retry_button)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ErrorDialogBinding =
            ErrorDialogBinding(inflater.inflate(R.layout.dialog_qr_code_error, parent, attachToParent))
    }
}
