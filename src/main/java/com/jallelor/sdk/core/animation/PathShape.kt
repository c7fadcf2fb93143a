package com.jallelor.sdk.core.animation

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF

class PathShape {

    private var point: PointF = PointF(0f, 0f)
    private var scale = 1f
    /**
     * Built once on first use, so it keeps the scale and point set before then; later setPoint or
     * setScale calls don't change trimmedPath.
     */
    private val measure = lazy(MeasureSupplier(this))

    private class MeasureSupplier(private val outer: PathShape) : () -> PathMeasure {
        override fun invoke(): PathMeasure =
            createMeasure()
        fun createMeasure(): PathMeasure = PathMeasure(outer.buildPath(), true)
    }

    // True while the offset point is still at the origin
    fun isReady(): Boolean = point.length() == 0f

    fun setPoint(x: Float, y: Float) = run { this.point.set(x, y) }

    fun setScale(scale: Float) = run { this.scale = scale }

    // Leading part of the outline, pct being the fraction of its total length
    fun trimmedPath(pct: Float): Path = Path().also {
        // The segment starts at the top centre and runs down the right side first; pct 1 gives the
        // whole outline.
        measure.value.getSegment(0f, measure.value.length * pct, it, true)
    }

    fun buildPath(): Path = createShapePath(scale, point.x, point.y)

    // Closed oval outline of 300 x 400 units, scaled and offset by (x, y)
    private fun createShapePath(scale: Float, x: Float, y: Float): Path = Path().apply {
        // With scale 2 and point (10, 5): centreX 310, top 5, right 610, bottom 805.
        val centerX = 150f * scale + x
        val zero = 0f * scale
        val top = zero + y
        moveTo(centerX, top)
        val right = 300f * scale + x
        val upperY = 83.12f * scale + y
        val middleY = 190.4f * scale + y
        cubicTo(273.57f * scale + x, top, right, upperY, right, middleY)
        val bottom = 400f * scale + y
        cubicTo(right, 295.52f * scale + y, 245.49f * scale + x, bottom, centerX, bottom)
        val left = zero + x
        cubicTo(54.51f * scale + x, bottom, left, 297.68f * scale + y, left, middleY)
        cubicTo(left, upperY, scale * 26.43f + x, top, centerX, top)
    }
}
