package app.helpers

import android.view.View
import tags.ViewTagValue

/**
 * Returns the view tag from this view or the first ancestor view that has a tag.
 */
fun View.findTag(): ViewTagValue? {
    var current: View? = this
    while (current != null) {
        (current.getTag(R.id.view_tag_value) as? ViewTagValue)?.let {
            return it
        }

        // Stops with null at the root or when a parent is not a View.
        current = ViewParents.parentOf(current) as? View
    }
    return null
}

fun View.setViewTag(tag: ViewTagValue?) {
    // Uses the same id that findTag reads.
    return setTag(R.id.view_tag_value, tag)
}
