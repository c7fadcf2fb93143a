/*
 * Turns one frame event into at most one action on the capture session: idle turns the color flash
 * off, supplementary posts a supplementary frame, frame-started stops capture, and a frame value
 * sets the flash brightness.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.Event2

internal class CollectContinuation(
    private val event: Event2.FrameEvent,
    private val source: CaptureSession2,
) {
    suspend operator fun invoke() {
        // Subtypes not matched below fall through to the empty else branch.
        when (event) {
            is Event2.FrameEvent.Idle -> {
                source.post(AnimationSpec.ColorFlash.Off)
            }

            is Event2.FrameEvent.Supplementary -> {
                source.postFrame(CaptureSession2.FrameKind.GPA_SUPPLEMENTARY_FRAME)
            }

            is Event2.FrameEvent.FrameStartedEvent -> {
                source.stopCapture()
            }

            is Event2.FrameEvent.FrameValue -> {
                // A null value returns early and posts nothing.
                val value = event.value ?: return
                val message = AnimationSpec.ColorFlash.SetBrightness(value.toFloat())

                source.post(message)
            }

            else -> {}
        }
    }
}
