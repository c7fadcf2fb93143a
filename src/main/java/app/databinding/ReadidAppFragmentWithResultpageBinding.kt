/*
 * Inflates readid_app_fragment_with_resultpage and binds its root with the result list, which is
 * found under the root by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.helpers.ViewFinder
import com.pelmelin.core.R

/** A capture screen that shows result rows above its buttons (readid_app_fragment_with_resultpage). */
class ReadidAppFragmentWithResultpageBinding(val root: LinearLayout, val recyclerViewResultpage: RecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReadidAppFragmentWithResultpageBinding {
            val root = inflater.inflate(R.layout.readid_app_fragment_with_resultpage, parent, attachToParent) as LinearLayout
            // The !! makes a layout without recyclerViewResultpage fail at inflation with
            // NullPointerException; the constructor's parameter fixes the view type as
            // RecyclerView.
            return ReadidAppFragmentWithResultpageBinding(root, ViewFinder.findChildViewById(root, R.id.recyclerViewResultpage)!!)
        }
    }
}
