/*
 * Reads the owner's current screen orientation and emits it into its session handler's shared
 * orientation flow; the scope passed to invoke is unused.
 */
package com.jallelor.sdk.core.flowscreen

import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.CameraController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal class FlowEmitContinuation(
    private val owner: CameraActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The session handler is a lateinit property of the owner
        val handler: CameraController = owner.sessionHandler
        val screenState: MutableSharedFlow<ScreenOrientation2> = handler.statusState
        val orientation: ScreenOrientation2 = owner.getScreenOrientation()

        // May suspend while slow subscribers leave the flow's buffer full.
        screenState.emit(orientation)
    }
}
