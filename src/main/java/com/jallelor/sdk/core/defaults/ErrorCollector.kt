package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedCauseException

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the errors of the session's flow and publishes each of them.
 */
internal suspend fun collectEvents(session: CaptureSession) {
    // Suspends until the flow completes, handing each throwable to ErrorCollector.
    session.eventFlow.collect(ErrorCollector(session))
}

/**
 * Handler for errors
 */
internal class ErrorCollector(private val session: CaptureSession) : FlowCollector<Throwable> {

    override suspend fun emit(value: Throwable) {
        // Each error is wrapped with the session's error context before it is published.
        CaptureSession.publishError(session, LocalizedCauseException(session.errorContext, value))
    }
}
