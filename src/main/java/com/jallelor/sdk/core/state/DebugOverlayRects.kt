package com.jallelor.sdk.core.state

import android.graphics.RectF

/**
 * The rects of one frame that the debug overlay draws; a null rect is not drawn.
 */
data class DebugOverlayRects(
    val startFaceRect: RectF?,
    val startFaceRectCam: RectF?,
    val cropPath: RectF?,
    val markerRect: RectF?,
)
