/*
 * Feeds the session's non-null preview sizes into PreviewSizeCollector.
 */
package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun CameraActivity.observePreviewSize(scope: CoroutineScope) {
    // Suspends while sizeFlow keeps emitting.
    sessionHandler.sizeFlow
        .filterNotNull()
        .collect(PreviewSizeCollector(scope, this))
}
