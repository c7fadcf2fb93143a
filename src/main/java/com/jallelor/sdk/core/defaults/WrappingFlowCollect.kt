/*
 * Wraps a SessionImpl; invoke only calls the owner's uuidHash and emits nothing to the given
 * collector.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector
import model.Request

internal class WrappingFlowCollect(private val owner: SessionImpl) {
    suspend fun invoke(collector: FlowCollector<Request>) {
        owner.uuidHash()
    }
}
