/*
 * Invoking this forwards to the owning CameraActivity's startSession, passing on the caller's
 * coroutine scope unchanged.
 */
package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.CoroutineScope

internal class SessionStarter(
    private val ownerActivity: CameraActivity
) {
    operator suspend fun invoke(coroutineScope: CoroutineScope) {
        ownerActivity.startSession(
            coroutineScope
        )
    }
}
