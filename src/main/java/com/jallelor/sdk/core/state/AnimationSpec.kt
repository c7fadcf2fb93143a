/*
 * Groups the specs into three sealed families, so a when over one family's cases can be exhaustive
 * without an else. Every family is itself an AnimationSpec, so one list can mix crop, colour and
 * event changes.
 */
package com.jallelor.sdk.core.state

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size

/**
 * One change the capture screen is asked to animate: the crop area, the flashing colours or an
 * event marker. UiState.UpdateUI carries a list of them.
 */
sealed class AnimationSpec {
    sealed class ForEvent : AnimationSpec() {
        object NewTag : ForEvent()
    }

    sealed class CropAreaSpec : AnimationSpec() {
        /** How far the crop area still has to close, from 1 (open) to 0. */
        data class Seed(val value: Float) : CropAreaSpec()

        data class Region(val rects: DebugOverlayRects) : CropAreaSpec()

        data class CropAreaValue(val rect: Rect, val size: Size, val rotation: Int) : CropAreaSpec()
    }

    sealed class ColorFlash : AnimationSpec() {
        object Off : ColorFlash()

        object LastSecond : ColorFlash()

        data class SetBrightness(val brightness: Float) : ColorFlash()

        /**
         * The spec holds the Bitmap reference itself, so the receiver gets the very bitmap the
         * sender built.
         */
        data class HistogramBitmap(val bitmap: Bitmap) : ColorFlash()
    }
}
