package app.document2

import android.graphics.Rect

// Sort rects by left coordinate
internal object RectLeftComparator :
    Comparator<Rect> {
    override fun compare(
        o1: Rect,
        o2: Rect
    ): Int {
        // Returns the raw difference, so coordinates must be close enough not to overflow Int.
        return o1.left - o2.left
    }
}
