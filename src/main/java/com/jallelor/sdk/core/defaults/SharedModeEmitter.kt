/*
 * Each call emits an exposure-lock-changed event, carrying the flag fixed at construction, into
 * the session's internal events.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Event
import kotlinx.coroutines.CoroutineScope

internal class SharedModeEmitter(
    private val cameraPreviewPresenter: Session,
    private val isLocked: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Repeated calls emit the same event again, because the flag never changes.
        cameraPreviewPresenter.internalEvents.emit(Event.ExposureLockChanged(locked = this.isLocked))
    }
}
