/*
 * Dispatches each UiState to a CameraActivity reaction; any state not matched here is ignored.
 */
package com.jallelor.sdk.core.flowscreen

import com.jallelor.sdk.core.state.UiState

suspend fun CameraActivity.observeState(state: UiState) {
    when (state) {
        is UiState.Idle -> progressFlow.emit(false)
        is UiState.Empty -> resetState()
        is UiState.UpdateUI -> handleItems(state.updates)
        else -> {}
    }
}
