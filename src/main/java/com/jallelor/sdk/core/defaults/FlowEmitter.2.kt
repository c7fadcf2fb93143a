package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.exception.CodecSelection
import com.jallelor.sdk.core.state.Result
import kotlinx.coroutines.flow.FlowCollector

class FlowEmitter(
    private val controller: FrameFlowController
) : FlowCollector<Pair<CodecSelection, Size>> {
    /**
     * Loading is emitted only after mapFrame and awaitFrame both return, so handling follows that
     * order.
     */
    override suspend fun emit(value: Pair<CodecSelection, Size>) {
        val (frame, size) = value
        controller.mapFrame(size, frame)
        controller.awaitFrame()
        controller.getStateFlow().emit(Result.Loading)
    }
}
