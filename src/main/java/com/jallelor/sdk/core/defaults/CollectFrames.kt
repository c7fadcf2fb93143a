/*
 * Runs with a Session as context receiver and reaches the session's native bridge, size reporter
 * and both flows through it. Both emits suspend, so the caller waits until messages or commands
 * accept the value.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedContextException
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Emits the given frame to [Session.commands].
 *
 * Before the frame is emitted, the native bridge is stopped and ticked, and its current
 * measurement is handed to the size reporter.
 *
 * If no frame is available, an error event is emitted to [Session.messages] instead.
 */
context (owner: Session)
internal suspend fun CoroutineScope.collectFrames(frames: FrameSource?) {
    if (frames == null) {
        owner.messages.emit(
            CameraEvent.Error(
                LocalizedContextException(owner.context, "Frame not available, perhaps corrupt"),
            ),
        )
        // With no frame, commands receive nothing and the native bridge is left untouched.
        return
    }

    // Stop and tick run before the measurement is read, so the reporter gets the measurement as it
    // stands after the tick.
    owner.nativeBridge.stop()
    owner.nativeBridge.tick()
    owner.sizeReporter.execute(owner.nativeBridge.measurement)
    // Emitted last, so a commands collector sees the frame only after the reporter has been handed
    // the measurement.
    owner.commands.emit(frames)
}
