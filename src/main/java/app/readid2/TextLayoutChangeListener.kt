/*
 * Runs autoSizeText on a text view once, after the next layout change of the view it is attached
 * to. Both type branches do the same, and a null textView throws.
 */
package app.readid2

import android.view.View
import android.widget.TextView
import app.helpers.autoSizeText

class TextLayoutChangeListener(val textView: TextView?, val type: Int) : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // The listener removes itself first, so any layout pass that autoSizeText triggers
            // does not call it again.
            view.removeOnLayoutChangeListener(this)
            when (type) {
                0 -> textView!!.autoSizeText()
                else -> textView!!.autoSizeText()
            }
        }
    }
