/*
 * Pairs a float feature vector with a page index, a face index and page metrics.
 */
package app.valvono

import nl.galtatia.ocr.vizcapture.api.PageMetrics

class PageFeature(
    val feature: FloatArray,
    val pageIndex: Int,
    val faceIndex: Int,
    val metrics: PageMetrics
)
