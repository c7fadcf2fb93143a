/*
 * Wraps both scale factors in a BooleanDoEvent and emits it on the owner's event flow.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.scale.BooleanDoEvent

internal suspend fun emitScale(owner: CaptureSession, scaleX: Double, scaleY: Double) {
    val flow = CaptureSession.eventFlow(owner)
    flow.emit(BooleanDoEvent(scaleX, scaleY))
}
