package app.document2

import android.graphics.Rect

// Sort lists of rects by the top coordinate of their topmost rect
internal val ListTopAltComparator =
    Comparator { list1: MutableList<Rect>?, list2: MutableList<Rect>? ->
        val rect1: Rect =
            list1!!.minWith(RectTopSortComparator)
        // Throws if either list is null or empty, so each needs at least one rect.
        val rect2: Rect =
            list2!!.minWith(
                RectTopAltComparator
            )
        rect1.top - rect2.top
    }
