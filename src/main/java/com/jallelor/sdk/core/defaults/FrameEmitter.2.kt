package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.buffer.ContextReader
import com.jallelor.sdk.core.state.FlashSequence
import kotlinx.coroutines.flow.FlowCollector

class FrameEmitter(private val outer: SessionController) : FlowCollector<FlashSequence.FlashmarkEvent> {
    override suspend fun emit(value: FlashSequence.FlashmarkEvent) {
        // Float division: with 10 flashes, index 4 gives progress 0.5, and the final flag is true
        // once flashNumber reaches 8 (80%).
        outer.states.post(
            SessionController.UiState.FlashWithColor(
                J1.a_2.c(
                    outer.context,
                    ContextReader.readFrame(value.colour)
                ),
                // Progress: the 1-based index over the total flash count
                (value.index + 1) / outer.caseData.flashCount().toFloat(),
                value.flashDurationMillis,
                value.flashNumber >= outer.caseData.flashCount() * 0.8
            )
        )
    }
}
