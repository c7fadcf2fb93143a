/*
 * Inflates the start-again dialog and wires its two buttons to whichever view model was set last.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.documenttype.StartAgainViewModel
import uk.gov.renriria.sdk.R

/**
 * The start-again dialog's views (layout dialog_start_again); the view model set as [vm] takes
 * its two buttons' clicks.
 */
internal class StartAgainBinding private constructor(val root: View) {
    val subtitle: TextView = root.findViewById(R.id.start_again_content)!!

    var vm: StartAgainViewModel? = null
        set(value) {
            field = value
            // Each set replaces both listeners. Setting null leaves listeners that do nothing.
            root.findViewById<View>(R.id.start_again_button)!!.setOnClickListener { value?.startAgain() }
            root.findViewById<View>(R.id.start_again_cancel_button)!!.setOnClickListener { value?.cancel() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StartAgainBinding {
            // Inflated without attaching, so the inflater still takes layout parameters from
            // parent, and then added by hand when asked. With a null parent, attachToParent has no
            // effect.
            val root = inflater.inflate(R.layout.dialog_start_again, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return StartAgainBinding(root)
        }
    }
}
