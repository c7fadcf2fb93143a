/*
 * Private suspending extension that calls awaitState on the session with null followed by two
 * zeros.
 */
package com.jallelor.sdk.core.defaults

private suspend fun CaptureSession.resumeFlowContinuation() {
    awaitState(null, 0, 0)
}
