/*
 * Passes each measurement given to process into the status source's flow, and answers brightness
 * from that flow's current value rather than from any argument.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.FrameProcessor
import com.jallelor.sdk.core.contract.StatusSource

class FloatFlowReader(private val source: StatusSource) : FrameProcessor {

    private suspend fun readInternal(measurement: Measurement) {
        source.statusFlow.emit(measurement)
    }

    override suspend fun process(measurement: Measurement) =
        readInternal(measurement)

    /**
     * Takes the alpha of the value the flow currently holds and converts it to Float.
     */
    override fun getBrightness(): Float = source.statusFlow.value.getAlpha().toFloat()
}
