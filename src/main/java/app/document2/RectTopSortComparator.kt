package app.document2

import android.graphics.Rect

// Sort rects by top coordinate
internal val RectTopSortComparator =
    Comparator { o1: Rect, o2: Rect -> o1.top - o2.top }
