/*
 * Acts only as a namespace: its private constructor means Alert itself is never created, and
 * callers use the nested types. Object cases are singletons, while data class cases compare by
 * their fields.
 */
package com.jallelor.sdk.core.state

import android.graphics.RectF

/**
 * The face guide's alerts: what the capture reports (Event), whether the alert shows (Action) and
 * its current state (State).
 */
class Alert private constructor() {
    sealed class Event {
        object Started : Event()

        data class Finished(val isComplete: Boolean) : Event()

        data class Enabled(val isEnabled: Boolean) : Event()

        data class Visibility(val isVisible: Boolean) : Event()

        object Dismiss : Event()

        /** The overlay rects of one frame, in canvas space; a null rect is not drawn. */
        data class Rects(
            val startFaceRect: RectF?,
            val startFaceRectCam: RectF?,
            val cropPath: RectF?,
            val markerRect: RectF?,
        ) : Event()
    }

    sealed class Action {
        object Shown : Action()

        object Hidden : Action()
    }

    /**
     * State has no fields, so every State instance is interchangeable.
     */
    class State
}
