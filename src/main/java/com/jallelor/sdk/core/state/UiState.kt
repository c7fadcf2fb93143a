/*
 * Sealed UI states, so a when over them can be exhaustive.
 */
package com.jallelor.sdk.core.state

sealed class UiState {
    object Empty : UiState()
    object Idle : UiState()
    /**
     * The only state that carries data.
     */
    data class UpdateUI(
        val updates: List<AnimationSpec>
    ) : UiState()
}
