/*
 * Holds width and height bounds plus a minimum aspect ratio, with no check that minimums stay
 * below maximums.
 */
package com.jallelor.sdk.core.buffer

data class QualityFrameParameters(
    val minWidth: Int,
    val minHeight: Int,
    val maxWidth: Int,
    val maxHeight: Int,
    val minAspectRatio: Float,
)
