/*
 * Bridges a flow collection to the owner's tickable, requiring Boolean values and an already set
 * tickable.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Tickable
import kotlinx.coroutines.flow.FlowCollector

// Ticks the owner's tickable on every emitted value.
class BooleanFlowCollector(private val owner: StateHolder) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val inRange = value as Boolean
        // A missing tickable aborts the emit with an exception rather than skipping the tick.
        val tickable: Tickable = StateHolder.getTickable(owner)
            ?: throw UninitializedPropertyAccessException("")
        tickable.tick()
    }
}
