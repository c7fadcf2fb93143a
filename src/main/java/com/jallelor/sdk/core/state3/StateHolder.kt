/*
 * Pairs a Measurement state flow with a FlagHolder under ConfigSource, returning both references
 * as given.
 */
package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.contract.ConfigSource
import com.jallelor.sdk.core.state2.FlagHolder
import kotlinx.coroutines.flow.MutableStateFlow

class StateHolder(
    private val stateFlow: MutableStateFlow<Measurement>,
    private val dataSource: FlagHolder
) : ConfigSource {
    override fun getConfigProvider(): FlagHolder = dataSource
    /**
     * The flow is returned mutable, so any caller can set values other collectors see.
     */
    override fun getMessageFlow(): MutableStateFlow<Measurement> = stateFlow
}
