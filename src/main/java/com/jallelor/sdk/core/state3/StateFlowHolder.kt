/*
 * Exposes a single Measurement flow as the status flow of a StatusSource.
 */
package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.contract.StatusSource
import kotlinx.coroutines.flow.MutableStateFlow

class StateFlowHolder(private val state: MutableStateFlow<Measurement>) : StatusSource {
    /**
     * Returns the mutable flow itself rather than a read-only view.
     */
    override fun getStatusFlow() = state
}
