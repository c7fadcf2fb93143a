package com.jallelor.sdk.core.flowscreen

import com.jallelor.sdk.core.state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class MainFlowCollector(private val owner: CameraActivity) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        // Each state is applied on the main thread; emit suspends until it is applied.
        withContext(Dispatchers.Main) { owner.observeState(value) }
    }
}
