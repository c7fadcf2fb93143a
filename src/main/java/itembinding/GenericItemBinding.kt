/*
 * Inflates result_page_item_text without attaching it and wraps it; textView and root are the same
 * view, so the layout's root must be a TextView or the cast throws.
 */
package itembinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelmelin.core.R

/** A result-page row that is one text view (text, MRZ line, section header, title). */
class GenericItemBinding(val textView: TextView, val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): GenericItemBinding {
            val root = inflater.inflate(R.layout.result_page_item_text, parent, false) as TextView
            return GenericItemBinding(root, root)
        }
    }
}
