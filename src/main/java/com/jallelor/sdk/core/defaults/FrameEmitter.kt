package com.jallelor.sdk.core.defaults

import android.graphics.Rect

import com.jallelor.sdk.core.animation3.FloatArrayUtil.CropBounds
import com.jallelor.sdk.core.state.AlertEvent
import com.jallelor.sdk.core.state.SpaceBounds
import com.jallelor.sdk.core.state.TargetDetails

/**
 * Converts the rects of the current frame and emits them as a single alert event.
 *
 * @param target details of the current frame, if any
 */
internal suspend fun emitFrameAlert(
    ctx: CaptureSession,
    target: TargetDetails?,
    canvasSize: SpaceBounds,
    sourceSize: CropBounds,
    cropPath: Rect
) {
    // All four rects use the same canvas and source sizes, so they share one coordinate space.
    // With no target, the three target rects are passed as null, while cropPath is always given.
    ctx.alertEvents
        .emit(
            AlertEvent.Rects(
                startFaceRect = CaptureSession.toCropRect(target?.startFaceRect, canvasSize, sourceSize),
                startFaceRectCam = CaptureSession.toCropRect(
                    target?.startFaceRectInCameraSpace,
                    canvasSize,
                    sourceSize
                ),
                cropPath = CaptureSession.toCropRect(cropPath, canvasSize, sourceSize),
                markerRect = CaptureSession.toCropRect(target?.target?.rect, canvasSize, sourceSize),
            )
        )
}
