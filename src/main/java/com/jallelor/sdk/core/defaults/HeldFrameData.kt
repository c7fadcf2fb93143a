/*
 * Holds one frame's timing values, a supplementary flag and an optional face rectangle.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.RectF

data class HeldFrameData(
    val startTimeFPS: Long,
    val timestamp: Long,
    val isSupplementary: Boolean,
    val faceRectFNormalised: RectF?
)
