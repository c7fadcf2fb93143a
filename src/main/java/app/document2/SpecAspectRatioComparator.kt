package app.document2

import nl.galtatia.ocr.vizcapture.api.PageMetrics

/**
 * Compares [PageMetrics] by their spec aspect ratio, each offset by [referenceAspectRatio];
 * metrics with a larger spec aspect ratio come first.
 */
class SpecAspectRatioComparator constructor(val referenceAspectRatio: Double) :
    Comparator<PageMetrics> {
    /**
     * The reference offset cancels out. Differences below 0.001 truncate to 0, e.g. 1.4142 and
     * 1.4138 compare equal.
     */
    override fun compare(lhs: PageMetrics, rhs: PageMetrics) =
        (1000 * (rhs.specAspectRatio - referenceAspectRatio) - 1000 * (lhs.specAspectRatio - referenceAspectRatio)).toInt()
}
