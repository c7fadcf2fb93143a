package com.jallelor.sdk.core.defaults

/**
 * Collects the errors of the session's flow and publishes each of them.
 */
internal suspend fun collectEvents(session: CaptureSession) {
    // Suspends until the flow completes, handing each throwable to ErrorCollector.
    session.eventFlow.collect(ErrorCollector(session))
}
