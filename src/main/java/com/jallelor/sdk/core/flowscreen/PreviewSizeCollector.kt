/*
 * Takes each preview size a flow emits and passes it to the camera's sdkConfig on the main
 * dispatcher.
 */
package com.jallelor.sdk.core.flowscreen

import android.util.Size
import com.jallelor.sdk.core.animation3.ClassNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PreviewSizeCollector(
    private val scope: CoroutineScope,
    private val camera: CameraActivity
) : FlowCollector<Size> {

    override suspend fun emit(value: Size) {
        // The tag and message are built here but not used further
        ClassNameHelper.simpleNameOf(scope)
        "Camera previewSize received $value"
        ClassNameHelper.simpleNameOf(scope)
        // emit suspends until applyPreviewSize returns, so the next size from the flow is not
        // delivered until this one is applied.
        withContext(Dispatchers.Main) {
            camera.sdkConfig.applyPreviewSize(value)
        }
    }
}
