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
