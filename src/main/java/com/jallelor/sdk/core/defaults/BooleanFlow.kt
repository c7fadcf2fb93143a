package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps a flow of counts to a flow of "count > 0" flags.
class BooleanFlow(private val source: Flow<Int>): Flow<Boolean> {
    /**
     * Every collect call starts its own collection of source through a new wrapper.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        source.collect(PositiveCountCollector(collector))

}
