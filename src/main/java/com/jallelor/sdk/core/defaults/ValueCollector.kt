/*
 * Passes each non-null Int from a collected flow to the listener's onValue on scanProgress; null
 * values are dropped.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

class ValueCollector(private val scanProgress: ScanProgress) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        value?.let {
            scanProgress.listener.onValue(value)
        }
    }
}
