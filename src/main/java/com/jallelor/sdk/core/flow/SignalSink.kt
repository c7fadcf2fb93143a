/*
 * Implements CameraCallbacks by passing timeouts to the source's faceSource and clearing its
 * frameSource on flush.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.camera.CameraCallbacks
import com.jallelor.sdk.core.contract.FrameSource

class SignalSink(
    private val source: FrameSource
) : CameraCallbacks {
    override fun setTimeout(l: Long) {
        source.faceSource.setTimeout(l)
    }

    override fun flush() {
        source.frameSource.clear()
    }
}
