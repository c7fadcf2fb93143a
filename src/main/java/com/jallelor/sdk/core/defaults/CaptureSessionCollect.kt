/*
 * Suspends while collecting the session's stateFlow, passing each emitted value to a
 * StateCollector built around this session.
 */
package com.jallelor.sdk.core.defaults

private suspend fun CaptureSession.collectSessionState() {
    stateFlow.collect(StateCollector(this))
}
