/*
 * Pairs a pixel crop rectangle with its normalised float counterpart, and compares and hashes them
 * by both rectangles' coordinates.
 */
package com.jallelor.sdk.core.state

import android.graphics.Rect
import android.graphics.RectF

class CropRegion(
    private val cropRect: Rect,
    private val normalisedCropRect: RectF
) {
    /**
     * Returns the stored Rect itself, so changes made through it also change this region's
     * equality and hash.
     */
    fun getCropRect(): Rect = cropRect
    fun getNormalisedCropRect(): RectF = normalisedCropRect

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CropRegion) return false
        if (cropRect != other.cropRect) return false
        if (normalisedCropRect != other.normalisedCropRect) return false
        return true
    }

    /**
     * Mixes both hashes with multiplier 31 and uses the same two fields as equals, so equal
     * regions hash alike.
     */
    override fun hashCode(): Int {
        var result = cropRect.hashCode()
        result = 31 * result + normalisedCropRect.hashCode()
        return result
    }

    override fun toString(): String {
        return "CropRectLA(cropRect=$cropRect, cropRectFNormalised=$normalisedCropRect)"
    }
}
