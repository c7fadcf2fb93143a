/*
 * Routes each Event collected from a flow to the owner's frameProcessor, turning SetExifData,
 * SetFocalLength and ExposureLockChanged into setErrorHandler, setProgress and setActive calls.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Event
import kotlinx.coroutines.flow.FlowCollector

internal class ResultCollector(private val owner: CaptureResult2) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // While frameProcessor is null, each event is dropped silently.
        when (value) {
            is Event.SetExifData -> owner.frameProcessor?.setErrorHandler(
                value.exifData
            )
            is Event.SetFocalLength -> owner.frameProcessor?.setProgress(
                value.focalLength
            )
            is Event.ExposureLockChanged -> owner.frameProcessor?.setActive(
                value.locked
            )
        }
    }
}
