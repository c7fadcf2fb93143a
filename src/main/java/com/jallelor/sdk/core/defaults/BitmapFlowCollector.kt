/*
 * Forwards each bitmap collected from a flow to the capture session, wrapping it in a histogram
 * color-flash animation spec so every emission starts one animation on the host.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.state.AnimationSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class BitmapFlowCollector(
    private val scope: CoroutineScope,
    private val host: CaptureSession2
) : FlowCollector<Bitmap> {
    override suspend fun emit(value: Bitmap) {
        ClassNameHelper.classNameOf(scope)
        host.startAnimation(AnimationSpec.ColorFlash.HistogramBitmap(value))
    }
}
