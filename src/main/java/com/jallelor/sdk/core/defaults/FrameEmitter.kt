/*
 * Converts one frame's target and crop rects into a single alert event, and turns each flashmark
 * event into a flash UI state for the controller. emitFrameAlert passes every rect through
 * CaptureSession.toCropRect with the same canvas and source sizes and emits the results on
 * ctx.alertEvents. FrameEmitter posts to outer.states, reading the flash count from
 * outer.caseData.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import com.jallelor.sdk.core.animation3.FloatArrayUtil.CropBounds
import com.jallelor.sdk.core.buffer.ContextReader
import com.jallelor.sdk.core.state.Alert.Event as AlertEvent
import com.jallelor.sdk.core.state.FlashSequence
import com.jallelor.sdk.core.state.SpaceBounds
import com.jallelor.sdk.core.state.TargetDetails
import kotlinx.coroutines.flow.FlowCollector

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
    // When target is null, the three target-derived rects are passed to toCropRect as null, so
    // only cropPath always has a value.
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

class FrameEmitter(private val outer: SessionController) : FlowCollector<FlashSequence.FlashmarkEvent> {
    override suspend fun emit(value: FlashSequence.FlashmarkEvent) {
        // For example, with a flash count of 10, index 4 gives progress 0.5, and the final flag is
        // true only when flashNumber is 8 or more.
        outer.states.post(
            SessionController.UiState.FlashWithColor(
                J1.a_2.c(
                    outer.context,
                    ContextReader.readFrame(value.colour)
                ),
                // Progress: the 1-based index over the total flash count
                (value.index + 1) / outer.caseData.flashCount().toFloat(),
                value.flashDurationMillis,
                value.flashNumber >= outer.caseData.flashCount() * 0.8
            )
        )
    }
}
