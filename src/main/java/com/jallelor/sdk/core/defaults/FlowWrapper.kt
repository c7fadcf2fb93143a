/*
 * Wraps an orientation flow so that collecting it yields only non-null, specified orientations.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.ScreenOrientation2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FlowWrapper(
    private val upstream: Flow<ScreenOrientation2?>,
) : Flow<ScreenOrientation2?> {
    override suspend fun collect(downstream: FlowCollector<ScreenOrientation2?>) {
        // Each collect call builds its own wrapper, so collectors share no state.
        upstream.collect(FlowCollectorWrapper(downstream))
    }
}
