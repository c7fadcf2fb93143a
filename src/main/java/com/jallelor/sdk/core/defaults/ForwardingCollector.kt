package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector wrapper for boolean values.
 * Only forwards true values to the downstream collector.
 */
class ForwardingCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False is dropped, so downstream never sees a change back to false.
        if (value) {
            downstream.emit(value)
        }
    }
}
