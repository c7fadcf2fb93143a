package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Event
import kotlinx.coroutines.flow.FlowCollector

/**
 * Events that arrive while no frame processor is attached are dropped. Event types not listed in
 * the when are ignored.
 */
class ResultCollector(private val owner: CaptureController2) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        when (value) {
            is Event.SetExifData -> CaptureController2.getFrameProcessor(owner)?.setErrorHandler(
                value.exifData
            )
            is Event.SetFocalLength -> CaptureController2.getFrameProcessor(owner)?.setProgress(
                value.focalLength
            )
            is Event.ExposureLockChanged -> CaptureController2.getFrameProcessor(owner)?.setActive(
                value.locked
            )
        }
    }
}
