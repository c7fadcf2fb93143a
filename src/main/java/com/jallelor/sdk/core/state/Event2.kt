/*
 * Serves as a namespace that its private constructor keeps from ever being built. Among the frame
 * events only FrameValue carries data; the others are singletons compared by identity.
 */
package com.jallelor.sdk.core.state

/**
 * Capture-side events of one session: its steps, the flash frames and their requests.
 */
class Event2 private constructor() {
    enum class Step {
        CAMERA_ON,
        COUNTDOWN_COMPLETE,
    }

    class EmitRequest

    class CaptureEventPayload

    sealed class FrameEvent {
        object Idle : FrameEvent()

        object Supplementary : FrameEvent()

        object FrameStartedEvent : FrameEvent()

        /** A null value carries no brightness. */
        data class FrameValue(val value: Float?) : FrameEvent()
    }
}
