package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

// Merges the size configuration, the status observer and the capture status into one flow and collects it
internal suspend fun CaptureSession.combineFlows() {
    // ── STEP A ──────────────────────────────────────────────────────────────
    // Combines the non-null values of sizeConfig and statusObserver.
    val combinedAB: Flow<JallelorLTSize> =
        sizeConfig.filterNotNull().combine(
            statusObserver.filterNotNull()
        ) { sc, obs ->
            JallelorLTSize(
                height = sc.height,
                width = sc.width,
                minSize = sc.min,
            )
        }

    // ── STEP B ──────────────────────────────────────────────────────────────
    // Combines the result of step A with captureStatus.
    val finalFlow: Flow<JallelorLTSizeConfig> =
        combinedAB.combine(
            captureStatus
        ) { sizeObj, otherVal ->
            JallelorLTSizeConfig(
                size = sizeObj,
                status = otherVal
            )
        }

    // Nothing is applied until sizeConfig and statusObserver have each emitted a non-null value
    // and captureStatus has emitted; after that, any new value re-applies with the latest of the
    // others. This call suspends until collection ends.
    finalFlow.collect { combined: JallelorLTSizeConfig ->
        applySizeConfig(combined)
    }
}
