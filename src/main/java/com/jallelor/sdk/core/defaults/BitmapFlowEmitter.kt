package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation3.BitmapOps
import com.jallelor.sdk.core.camera2.FrameSource

/**
 * Reads the latest captured frame from a [com.jallelor.sdk.core.camera2.FrameSource],
 * packages it via [BitmapOps.dispatch] into an [android.graphics.Bitmap],
 * and republishes to [SessionController.stateFlow]. No-op when no animation spec is
 * bound (the slot holds null).
 */
internal class BitmapFlowEmitter(
    private val owner: SessionController,
    private val source: FrameSource,
) {
    suspend fun emit() {
        // Without a bound spec this returns before reading any frame, so stateFlow receives
        // nothing for that call.
        val spec = owner.doFlow.value ?: return
        val out = BitmapOps.dispatch(source.getLatestFrame(), spec)
        owner.stateFlow.emit(out)
    }
}
