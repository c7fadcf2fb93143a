/*
 * Appends each reported exposure value to the collection currently held in the result source's
 * flow.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.contract.ResultSource

internal class ProgressReporter(
    private val camera: ResultSource
) : ExposureListener {
    override fun onExposureChanged(exposure: Int) {
        // Skipped silently while the flow's value is null.
        camera.resultFlow.value?.add(exposure)
    }
}
