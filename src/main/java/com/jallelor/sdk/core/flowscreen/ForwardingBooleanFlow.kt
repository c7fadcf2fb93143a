/*
 * Presents an untyped flow as a Boolean flow by wrapping each downstream collector in
 * ForwardingFlowCollector and collecting upstream into it.
 */
package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ForwardingBooleanFlow(private val upstream: Flow<Any?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        @Suppress("UNCHECKED_CAST")
        upstream.collect(ForwardingFlowCollector(collector as FlowCollector<Any?>))
    }
}
