/*
 * Bundles a start and a target face rectangle with a score, a matrix and a vector into one
 * immutable value.
 */
package com.jallelor.sdk.core.state

import android.graphics.Rect
import com.jallelor.sdk.core.animation3.Matrix2

/**
 * Equality, hashing and copy cover all five constructor fields.
 */
internal data class TargetDetails(
    val startFaceRectInCameraSpace: Rect,
    val targetFaceRectInCameraSpace: Rect,
    val target: TargetScore,
    val startFaceVectorMatrixInCameraSpace: Matrix2,
    val targetVector: ScaledPoint
)
