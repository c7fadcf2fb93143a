package com.jallelor.sdk.core.flowscreen

internal open class CameraActivity {

    /**
     * Callers need a coroutine, because emitting to the status flow suspends.
     */
    private suspend fun emitOrientation() {
        sessionHandler.statusFlow.emit(orientation)
    }
}
