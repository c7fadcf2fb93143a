/*
 * Pushes one fixed preview size into a session's flow, then sends an internal event that carries
 * the capability object's exposure value as a float.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.state.Event
import kotlinx.coroutines.CoroutineScope

internal class PreviewSizeEmitter(
    private val owner: Session,
    private val size: Size,
    private val frameSource: CameraCapabilities
) {
    suspend fun emit(scope: CoroutineScope) {
        ClassNameHelper.simpleNameOf(scope)
        // The size is published before the event, so the two values reach their flows in this
        // order.
        owner.previewSize.emit(size)
        owner.internalEvents.emit(Event.SetFocalLength(frameSource.exposure.toFloat()))
        ClassNameHelper.simpleNameOf(scope)
        val w = size.width
        val h = size.height
    }
}
