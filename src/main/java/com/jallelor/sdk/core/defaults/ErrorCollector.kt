package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedCauseException

import kotlinx.coroutines.flow.FlowCollector

/**
 * Handler for errors
 */
internal class ErrorCollector(private val session: CaptureSession) : FlowCollector<Throwable> {

    override suspend fun emit(value: Throwable) {
        // Each error is wrapped with the session's error context before it is published.
        CaptureSession.publishError(session, LocalizedCauseException(session.errorContext, value))
    }
}
