package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

// Forwards each received count downstream as whether it is positive.
class PositiveCountCollector(
    private val downstream: FlowCollector<Boolean>
): FlowCollector<Int> {
    /**
     * Zero and negative counts both map to false, and each emit waits until downstream has
     * accepted the value.
     */
    override suspend fun emit(value: Int) = downstream.emit(value > 0)
}
