/*
 * Converts a face-check state into the status that is reported to a session.
 */
package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.cache.CacheModels as FailureCause
import com.jallelor.sdk.core.checks.FaceState

/**
 * Each of five states maps to one status, and any other state returns null.
 */
fun FaceState.toFlashingStatus(): FailureCause.FlashingStatus? = when (this) {
    FaceState.NO_FACE -> FailureCause.FlashingStatus.NoFaceFound
    FaceState.TOO_FAR -> FailureCause.FlashingStatus.MoveCloser
    FaceState.TOO_CLOSE -> FailureCause.FlashingStatus.MoveFurther
    FaceState.TOO_BRIGHT -> FailureCause.FlashingStatus.TooBright
    FaceState.READY -> FailureCause.FlashingStatus.Ready
    else -> null
}
