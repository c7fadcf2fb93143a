package com.jallelor.sdk.core.flowscreen

import com.jallelor.sdk.core.state.Outcome2

/**
 * Publishes Idle to eventFlow collectors; callers need no exception handling.
 */
internal suspend fun CameraActivity.emitIdleState() {
    try {
        sessionHandler.eventFlow.emit(Outcome2.Idle)
    } catch (e: Exception) {
        // Failures, including an uninitialised session handler, are ignored
    }
}
