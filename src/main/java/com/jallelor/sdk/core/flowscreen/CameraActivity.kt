package com.jallelor.sdk.core.flowscreen

import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.Outcome2

/**
 * Publishes this activity's request code; emit may suspend the caller.
 */
private suspend fun CameraActivity.emitRequestCode() {
    sessionHandler.integerState.emit(this.requestCode)
}

private suspend fun CameraActivity.emitReset() {
    sessionHandler.eventFlow.emit(Outcome2.Pending)
}

internal open class CameraActivity {

    /**
     * Callers need a coroutine, because emitting to the status flow suspends.
     */
    private suspend fun emitOrientation() {
        sessionHandler.statusFlow.emit(orientation)
    }
}
