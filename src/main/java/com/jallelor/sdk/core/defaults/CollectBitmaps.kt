/*
 * Drains the owner's source flow through a bitmap collector bound to this scope.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectBitmaps(owner: CaptureSession2) {
    val flow = CaptureSession2.getSourceFlow(owner)
    // Suspends until the source flow completes or collection throws.
    flow.collect(BitmapFlowCollector(this, owner))
}
