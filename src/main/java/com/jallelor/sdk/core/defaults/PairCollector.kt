/*
 * Resets the owner's sampling on every pair, then sets its rate to the Long only when the Boolean
 * is true.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

class PairCollector(
    private val owner: SensorSampler
) : FlowCollector<Pair<Long, Boolean>> {
    override suspend fun emit(value: Pair<Long, Boolean>) {
        SensorSampler.resetSampling(owner)
        if (value.second) {
            SensorSampler.updateSamplingRate(owner, value.first)
        }
    }
}
