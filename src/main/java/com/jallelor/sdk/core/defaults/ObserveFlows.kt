/*
 * Merges the owner's source, camera and UI-state flows through a PreviewSizeBuilder and feeds each
 * result to a CaptureResultCollector.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Nothing is emitted until all three flows have produced a non-null value, and UI states A, null,
 * A yield A twice.
 */
internal suspend fun CoroutineScope.observeFlows(owner: LivenessController): Unit = combine(
    owner.sourceFlow().filterNotNull(),
    owner.cameraShareFlow().filterNotNull(),
    owner.uiStateShareFlow()
        .distinctUntilChanged()
        .filterNotNull(),
    PreviewSizeBuilder()
).collect(CaptureResultCollector(owner))
