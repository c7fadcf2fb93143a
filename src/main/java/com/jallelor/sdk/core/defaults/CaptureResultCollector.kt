/*
 * Unpacks each emitted triple of crop region, size and rotation into one crop-area value and
 * passes it to the owning controller.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.CropRegion
import kotlinx.coroutines.flow.FlowCollector

/**
 * A basic implementation of a [FlowCollector]
 */
internal class CaptureResultCollector(
    private val owner: LivenessController,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // A value that is not a Triple, or a triple whose parts have other types, throws
        // ClassCastException here or in the casts below; rotation accepts any Number and is
        // converted with toInt.
        val result = value as Triple<*, *, *>
        val rect: Rect = (result.first as CropRegion).cropRect
        owner.updateCropArea(
            AnimationSpec.CropAreaSpec.CropAreaValue(
                rect = rect,
                size = result.second as Size,
                rotation = (result.third as Number).toInt()
            )
        )
    }
}
