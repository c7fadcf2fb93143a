/*
 * Routes a nullable session action to the matching controller call by its concrete subtype,
 * converting the action to a frame source or flash request first where needed; a null action or
 * any unmatched subtype does nothing.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

/** Dispatches the given action to the session controller. */
internal class FlowCollectorLambda(
    private val source: SessionController.Action?,
    private val owner: com.jallelor.sdk.core.defaults.SessionController
) {
    suspend fun invoke(scope: CoroutineScope) {
        // A null action returns before any controller call is made.
        val s = source ?: return
        when (s) {
            is SessionController.Action.AligningState -> {
                val frameSource = s.toFrameSource()
                owner.resumeSend(frameSource)
            }
            is SessionController.Action.Idle -> {
                owner.collectStates()
            }
            is SessionController.Action.FlashWithColor -> {
                owner.sendRequest(s.toFlashRequest())
            }
            is SessionController.Action.FlashingState -> {
                val time = owner.getServiceConfig()
                // Session info is emitted only when increment() on the service config returns
                // true.
                if (time.increment()) {
                    owner.emitSessionInfo(s.toFrameSource())
                }
            }
            is SessionController.Action.SendView -> {
                val flowAction = owner.getMutableStateFlow()
                flowAction.emit(s.event)
            }
            else -> {
            }
        }
    }
}
