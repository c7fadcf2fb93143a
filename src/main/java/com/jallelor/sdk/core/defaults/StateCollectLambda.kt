package com.jallelor.sdk.core.defaults

/**
 * Collects the session's state flow, wrapped in a derived flow, into the session's state collector.
 */
internal suspend fun CaptureSession.collectStates() {
    // The flow and the collector are both built from this same session.
    StateFlowWrapper(stateFlow).collect(PortraitOrientationCheckWrapper(this))
}
