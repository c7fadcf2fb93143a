/*
 * Stores a segment's two endpoints and computes its angle on first access.
 */
package app.valvono

import app.animation2.FlingPoint
import kotlin.math.atan2

class Line(
    val x1: Double, val y1: Double,
    val x2: Double, val y2: Double
) {
    constructor(from: FlingPoint, to: FlingPoint) : this(
        from.offsetX,
        from.offsetY,
        to.offsetX,
        to.offsetY
    )

    /**
     * atan2 takes the x difference first, so (0,0) to (1,0) gives π/2.
     */
    val lazyValue = lazy {
        val angle = atan2(x2-x1, y2-y1)
        angle
    }
}
