/*
 * Holds the seven views of one label/value result row so they can be filled without repeated
 * lookups. inflate builds the row from its layout and finds each child by id. If the layout lacks
 * any of these views, the non-null assertions throw at once instead of failing later.
 */
package app.rowbindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.ViewFinder
import com.pelmelin.core.R

/** The result page's label/value row (result_page_item_label_text), also used for MRZ fields. */
class ResultPageItemLabelTextBinding(
    val root: LinearLayout,
    val separator: View,
    val label: TextView,
    val value: TextView,
    val value2: TextView,
    val image: ImageView,
    val status: ImageView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ResultPageItemLabelTextBinding {
            // With attachToRoot false, the parent only supplies layout params, and the caller adds
            // the row itself.
            val root = inflater.inflate(R.layout.result_page_item_label_text, parent, false) as LinearLayout
            return ResultPageItemLabelTextBinding(
                root,
                ViewFinder.findChildViewById(root, R.id.separator)!!,
                ViewFinder.findChildViewById(root, R.id.label)!!,
                ViewFinder.findChildViewById(root, R.id.value)!!,
                ViewFinder.findChildViewById(root, R.id.value2)!!,
                ViewFinder.findChildViewById(root, R.id.image)!!,
                ViewFinder.findChildViewById(root, R.id.status)!!,
            )
        }
    }
}
