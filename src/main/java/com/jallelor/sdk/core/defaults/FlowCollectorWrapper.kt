/*
 * Sits between an orientation flow and its collector, forwarding values within the same emit call.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.ScreenOrientation2
import kotlinx.coroutines.flow.FlowCollector

// Passes on only orientations that are known.
internal class FlowCollectorWrapper(
    private val downstream: FlowCollector<ScreenOrientation2?>,
) : FlowCollector<ScreenOrientation2?> {
    override suspend fun emit(orientation: ScreenOrientation2?) {
        // Null and unspecified values return early, so downstream never sees them.
        if (orientation == null || orientation.isUnspecified) return
        downstream.emit(orientation)
    }
}
