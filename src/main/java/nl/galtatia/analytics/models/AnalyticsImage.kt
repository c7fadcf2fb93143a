package nl.galtatia.analytics.models

import A5.b_2

import androidx.annotation.Keep

/**
 * Only colorSpace and type may be null; size and dimensions are required.
 */
@Keep
data class AnalyticsImage(
    @b_2("colorSpace")
    val colorSpace: String? = null,
    @b_2("height")
    val height: Int,
    @b_2("mimeType")
    val mimeType: String,
    @b_2("recordSize")
    val recordSize: Int,
    @b_2("type")
    val type: String? = null,
    @b_2("width")
    val width: Int,
)
