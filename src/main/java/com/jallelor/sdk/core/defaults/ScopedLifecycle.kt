package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.analysis.FrameProcessor.FrameListener
import kotlinx.coroutines.launch

/**
 * Frame listener that hands the start and stop work to the controller,
 * launching each in the controller's own coroutine scope.
 */
internal class ScopedLifecycle(
    private val controller: CaptureResult2
) : FrameListener {

    override fun onFrameStart() {
        // Returns before start runs; if the controller's scope is cancelled, start never runs.
        controller.launch {
            controller.start()
        }
    }

    override fun onFrameStop() {
        // Also asynchronous, so this stop may still be pending when a later start launches.
        controller.launch {
            controller.stop(false)
        }
    }
}
