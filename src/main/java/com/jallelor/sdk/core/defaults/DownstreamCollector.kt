package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

// Forwards only true values to the downstream collector.
class DownstreamCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False values are dropped silently, so downstream may receive nothing before completion.
        if (value) {
            downstream.emit(value)
        }
    }
}
