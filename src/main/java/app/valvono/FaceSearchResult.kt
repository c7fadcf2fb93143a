/*
 * Reports a face search over page metrics as a MatchResult. The no-argument constructor gives an
 * all-zero, empty result.
 */
package app.valvono

import android.graphics.Rect
import app.support.MatchResult
import nl.galtatia.ocr.vizcapture.api.PageMetrics

class FaceSearchResult(
    val matchCount: Int,
    val totalCount: Int,
    matchingPageMetricsForFace: List<PageMetrics>,
    val faceCount: Int,
    val isProfile: Boolean,
    val isBlurred: Boolean,
    val faceLocations: List<Rect>
) : MatchResult() {

    /**
     * Creates an empty result.
     */
    constructor() : this(
        matchCount = 0,
        totalCount = 0,
        matchingPageMetricsForFace = emptyList(),
        faceCount = 0,
        isProfile = false,
        isBlurred = false,
        faceLocations = emptyList()
    )

    override val matchingPageMetrics = matchingPageMetricsForFace
    /**
     * A primary match needs at least one counted match, while faceCount alone only sets the
     * secondary flag.
     */
    override val hasPrimaryMatch = matchCount > 0
    override val hasSecondaryMatch = faceCount > 0
}
