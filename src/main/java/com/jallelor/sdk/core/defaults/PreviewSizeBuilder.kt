package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.state.CropRegion

/**
 * Combines a crop region, a size and a rotation into a single [Triple].
 */
internal class PreviewSizeBuilder(
    private val frameSource: CropRegion,
    private val size: Size,
    private val rotation: Int,
) {
    /**
     * Returns the constructor values unchanged, in the order crop region, size, rotation.
     */
    suspend fun produceSize(): Triple<CropRegion, Size, Int> =
        Triple(frameSource, size, rotation)
}
