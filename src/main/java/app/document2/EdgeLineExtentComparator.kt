package app.document2

import app.valvono.EdgeLine

// Sort edge lines by descending extent
val EdgeLineExtentComparator =
    Comparator { lhs: EdgeLine, rhs: EdgeLine ->
        rhs.extent - lhs.extent
    }
