/*
 * Passes the frame from each collected FrameEncoded to the owning Session's handleResult, one
 * value per emit.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.state.FrameEncoded
import kotlinx.coroutines.flow.FlowCollector

internal class FrameCollector(
    private val owner: Session
) : FlowCollector<FrameEncoded> {

    override suspend fun emit(value: FrameEncoded) {
        handleFrame(value)
    }

    private suspend fun handleFrame(value: FrameEncoded) {
        owner.handleResult(value.frame)
    }
}
