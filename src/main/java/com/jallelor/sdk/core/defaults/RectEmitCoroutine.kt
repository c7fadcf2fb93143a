package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.graphics.RectF
import com.jallelor.sdk.core.state.CropRegion
import com.jallelor.sdk.core.state.Alert.Event as AlertEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes the new crop region, then hides the alert; when the error flag state is enabled,
 * a dismiss event follows on the same flow.
 */
internal class RectEmitCoroutine(
    private val owner: CameraSdk,
    private val rect: Rect,
    private val rectF: RectF
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The crop region goes out first, so the alert is hidden only after this emit returns.
        owner.cropRegionFlow.emit(CropRegion(rect, rectF))
        owner.alertFlow.emit(AlertEvent.Visibility(false))
        // Read after both emits, so the flag's value at that moment decides.
        if (owner.errorFlagState.isEnabled) {
            owner.alertFlow.emit(AlertEvent.Dismiss)
        }
    }
}
