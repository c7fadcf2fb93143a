/*
 * Reports a portrait search as a MatchResult, with face and document rectangles, a label and a
 * score.
 */
package app.valvono

import android.graphics.Rect
import app.support.MatchResult
import nl.galtatia.ocr.vizcapture.api.PageMetrics

class PortraitResult(
    val faceRect: Rect?,
    val matchCount: Int,
    matchingPageMetricsForFace: List<PageMetrics>,
    val allFaceLocations: List<Rect>,
    val documentRect: Rect?,
    val label: String?,
    val score: Int,
) : MatchResult() {

    /**
     * Empty result: both rectangles are null, so neither match flag is set.
     */
    constructor() : this(
        faceRect = null,
        matchCount = 0,
        matchingPageMetricsForFace = emptyList(),
        allFaceLocations = emptyList(),
        documentRect = null,
        label = null,
        score = 0
    )

    override val matchingPageMetrics = matchingPageMetricsForFace
    /**
     * A primary match depends only on faceRect, not on matchCount.
     */
    override val hasPrimaryMatch = faceRect != null
    override val hasSecondaryMatch = documentRect != null
}
