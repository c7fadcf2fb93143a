/*
 * Models one document edge by its side, an angle in degrees and a center value. It turns that edge
 * into a homogeneous line through two points that span the image, and intersects two such lines to
 * get a corner point.
 */
package app.valvono

import app.animation2.FlingPoint
import app.support.MatrixMath
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class EdgeLine(
    val side: RetryState,
    val angle: Double,
    val center: Int,
    val extent: Int,
    val isVertical: Boolean
) {
    /**
     * The cross product of two homogeneous lines is their meeting point (x, y, w), and dividing by
     * w gives cartesian coordinates. Parallel lines give w of zero, so the coordinates come out
     * infinite or NaN.
     */
    fun intersectWith(other: EdgeLine, width: Int, height: Int): FlingPoint {
        // cross product of the two homogeneous lines
        val cross = MatrixMath.cross(homogeneousLine(width, height), other.homogeneousLine(width, height))
        //convert back to cartesian coordinates
        return FlingPoint(
            cross[0] / cross[2],
            cross[1] / cross[2]
        )
    }

    /**
     * Returns this edge as a homogeneous line, built from two points on it.
     */
    fun homogeneousLine(width: Int, height: Int): DoubleArray {
        // Horizontal sides add 90 degrees. For example, angle 0 becomes 90, so sin is 1 and cos is
        // near 0, which makes y1 and y2 both roughly center plus yoffset: a flat line.
        val actualAngle = if (side.orientation == Orientation.HORIZONTAL) angle + 90 else angle
        val angleDegrees = actualAngle * PI / 180
        val sinangle = sin(angleDegrees)
        val cosangle = cos(angleDegrees)
        val x1: Double; val y1: Double
        val x2: Double; val y2: Double
        when (side.orientation) {
            Orientation.VERTICAL -> {
                // Vertical lines
                val xoffset = if (side == RetryState.RIGHT) width.toDouble() / 2 - 1 else 0.0
                y1 = 0.0
                x1 = (this.center + height.toDouble() / 2 * sinangle) / cosangle + xoffset
                y2 = height.toDouble()
                x2 = (this.center - height.toDouble() / 2 * sinangle) / cosangle + xoffset
            }
            Orientation.HORIZONTAL -> {
                // Horizontal lines
                val yoffset = if (side == RetryState.BOTTOM) height.toDouble() / 2 - 1 else 0.0
                x1 = 0.0
                y1 = (this.center + width.toDouble() / 2 * cosangle) / sinangle + yoffset
                x2 = width.toDouble()
                y2 = (this.center - width.toDouble() / 2 * cosangle) / sinangle + yoffset
            }
            else -> {
                // Any other orientation gives two equal points (0,0,1), whose cross product is the
                // zero vector.
                x1 = 0.0; y1 = 0.0; x2 = 0.0; y2 = 0.0
            }
        }
        return MatrixMath.cross(doubleArrayOf(x1, y1, 1.0), doubleArrayOf(x2, y2, 1.0))
    }
}
