package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper for a boolean flow.
 * Filters out false values.
 */
class ForwardingFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Source completion and exceptions pass straight through; only false emissions are
        // removed.
        source.collect(ForwardingCollector(collector))
    }
}
