/*
 * Forwards each analyzed measurement to the config source's message flow, suspending until emit
 * returns.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.FrameAnalyzer
import com.jallelor.sdk.core.contract.ConfigSource

class FlowForwarder(private val source: ConfigSource) : FrameAnalyzer {

    private suspend fun forwardInternal(measurement: Measurement) {
        source.messageFlow.emit(measurement)
    }

    override suspend fun analyze(measurement: Measurement) =
        forwardInternal(measurement)

    /**
     * Release leaves the message flow untouched; it only calls setFlag on the source's config
     * provider.
     */
    override fun release() {
        source.configProvider.setFlag()
    }
}
