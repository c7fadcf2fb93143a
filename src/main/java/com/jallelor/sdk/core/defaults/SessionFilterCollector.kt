/*
 * Wraps a collector so that, of a stream of session UI states, it receives only those belonging to
 * one expected session.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.liveness.SessionUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the states whose session equals [expected]
 */
internal class SessionFilterCollector(
    private val downstream: FlowCollector<SessionUiState>,
    private val expected: SessionImpl
) : FlowCollector<SessionUiState> {
    override suspend fun emit(value: SessionUiState) {
        val session = value.session
        // The match uses ==, that is equals, not identity; a state that fails it is dropped
        // without any emission downstream.
        if (session == expected) {
            downstream.emit(value)
        }
    }
}
