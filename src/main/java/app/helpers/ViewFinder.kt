/*
 * Gives three static names for one child lookup, all ending in ViewBindings.findChildViewById, so
 * a change to the lookup belongs in findChildViewById alone.
 */
package app.helpers

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Looks up a direct or nested child of a bound layout by id; null when the layout lacks it.
 * findChildView and findView are the same lookup under the names other callers use.
 */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, id: Int): T? =
        ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun <T : View> findChildView(rootView: View, id: Int): T? = findChildViewById(rootView, id)

    @JvmStatic
    fun <T : View> findView(rootView: View, id: Int): T? = findChildViewById(rootView, id)
}
