/*
 * Emits UiState.Empty into the flow returned by stateFlow() on the owner session's package info
 * when run as a suspend block.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.state.UiState
import kotlinx.coroutines.CoroutineScope

internal class EmitCoroutine(private val owner: Session) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is ignored; only owner decides where the value goes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Session.getPackageInfo(owner).stateFlow().emit(UiState.Empty)
    }
}
