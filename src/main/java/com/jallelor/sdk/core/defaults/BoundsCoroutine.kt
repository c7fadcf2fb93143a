package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation3.Measurement

/**
 * Parameters arrive left, bottom, right, top, and each Measurement is invoked once.
 */
internal suspend fun EncoderSession.createBounds(
    left: Measurement,
    bottom: Measurement,
    right: Measurement,
    top: Measurement,
): FpsSource {
    // FpsSource takes its edges as left, top, right, bottom
    return FpsSource(left().toFloat(), top().toFloat(), right().toFloat(), bottom().toFloat())
}
