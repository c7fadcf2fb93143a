package app.document2

import android.graphics.Rect

// Sort rects by top coordinate
internal object RectTopComparator :
    Comparator<Rect> {
    override fun compare(
        o1: Rect,
        o2: Rect
    ): Int {
        // Returns the raw difference, so coordinates must be close enough not to overflow Int.
        return o1.top - o2.top
    }
}
