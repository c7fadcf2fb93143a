/*
 * Pairs a failure reason with a bitmap frame that may be absent.
 */
package com.jallelor.sdk.core.flow2

import android.graphics.Bitmap

/**
 * Data class, so equality and copy cover both the reason and the frame.
 */
data class FailureResult(
    val reason: FailureReason2,
    val frame: Bitmap?
)
