/*
 * A 2D point whose offsets also serve as fling physics coefficients, tagged by kind. The geometric
 * helpers leave this point unchanged and return new kind 4 points. The kind 1 constructor derives
 * offsetY from screen density, and sampleAt then combines the offsetX × offsetY product with
 * PhysicsConstants.decelerationRate to turn a velocity into a FlingState distance and duration.
 */
package app.animation2

import app.valvono.Matrix3
import app.navigation.args.CommonUtils
import com.pelmelin.core.animations.TouchPointLocation
import config.ProviderConfig
import fling.FlingState
import fling.PhysicsConstants
import fling.ScalarConstants

class FlingPoint : TouchPointLocation {
    var kind: Int = 0
    var offsetX: Float = 0f
    var offsetY: Float = 0f

    constructor(kind: Int) : super() {
        this.kind = kind
    }

    constructor(kind: Int, x: Float, y: Float) {
        this.kind = kind
        this.offsetX = x
        this.offsetY = y
    }

    constructor(x: Double, y: Double) : this(
        4,
        x.toFloat(),
        y.toFloat()
    )

    constructor(coefficient: Float, config: ProviderConfig) : super() {
        this.kind = 1
        this.offsetX = coefficient
        // offsetY is density × 386.0878 × 160 × 0.84, so a density of 2 gives about 103780.4,
        // which sampleAt multiplies by the coefficient.
        val density = config.density()
        val rate = PhysicsConstants.decelerationRate
        // 386.0878 is standard gravity in inches per second squared
        this.offsetY = density * 386.0878f * 160.0f * 0.84f
    }

    fun distanceTo(flingPoint: FlingPoint): Float {
        return Math.hypot(
            (this.offsetX - flingPoint.offsetX).toDouble(),
            (this.offsetY - flingPoint.offsetY).toDouble()
        ).toFloat()
    }

    fun scale(factor: Float): FlingPoint {
        return FlingPoint(4, this.offsetX * factor, this.offsetY * factor)
    }

    fun translate(dx: Float, dy: Float): FlingPoint {
        return FlingPoint(4, this.offsetX + dx, this.offsetY + dy)
    }

    /**
     * Pushes this point further along the ray from flingPoint through it, by factor times their
     * distance. With this at (3,4), flingPoint at (0,0) and factor 0.5, the result is (4.5, 6). A
     * negative factor pulls the point back toward flingPoint, and coincident points return an
     * unchanged copy.
     */
    fun moveAwayFrom(flingPoint: FlingPoint, factor: Float): FlingPoint {
        val distance = distanceTo(flingPoint)
        val dx = this.offsetX - flingPoint.offsetX
        val dy = (this.offsetY - flingPoint.offsetY).toDouble()
        val angle: Double = Math.atan2(dy, dx.toDouble()).toFloat().toDouble()
        val cos: Float = Math.cos(angle).toFloat()
        val length: Float = factor * distance
        val sin: Float = Math.sin(angle).toFloat()
        return FlingPoint(
            4, (this.offsetX + cos * length),
            this.offsetY + sin * length
        )

    }

    /**
     * Applies matrix3 to the point's homogeneous vector and divides x and y by the third
     * component, so a third component of zero yields infinite or NaN coordinates.
     */
    fun transform(matrix3: Matrix3): FlingPoint {
        val matrix = Matrix3(3, 1, this.toHomogeneous())
        val matrix32 = matrix3.multiply(matrix)
        return FlingPoint(
            4,
            (matrix32.valueAt(0, 0) / matrix32.valueAt(2, 0)).toFloat(),
            (matrix32.valueAt(1, 0) / matrix32.valueAt(2, 0)).toFloat()
        )
    }

    fun toHomogeneous(): DoubleArray {
        return doubleArrayOf(
            this.offsetX.toDouble(),
            this.offsetY.toDouble(),
            1.0
        )
    }

    /**
     * solveTime gives t = ln(|velocity| × 0.35 / product). Distance is product ×
     * e^(rate/(rate−1)·t), and duration is 1000 × e^(t/(rate−1)) milliseconds. Only the velocity's
     * magnitude enters, so opposite directions get the same distance and duration, while the
     * signed velocity is stored in the FlingState.
     */
    fun sampleAt(velocity: Float): FlingState {
        val deceleration = solveTime(velocity)
        val rate: Double = PhysicsConstants.decelerationRate.toDouble()
        val exponent: Double = (rate / (rate - 1.0)) * deceleration
        val product = (this.offsetX * this.offsetY)
        val distance: Float = (product * Math.exp(exponent)).toFloat()
        val duration: Long = (1000.0 * Math.exp(deceleration / (rate - 1.0))).toLong()
        return FlingState(velocity, distance, duration)
    }

    override fun getOffsetXPercentage() = this.offsetX

    override fun getOffsetYPercentage() = this.offsetY

    fun solveTime(velocity: Float): Double {
        val table = ScalarConstants.table
        val product = (this.offsetX * this.offsetY)
        return Math.log((Math.abs(velocity) * 0.35f).toDouble() / product)
    }

    override fun toString(): String {
        return when (kind) {
            4 -> CommonUtils.appendFloatAndChar(
                StringBuilder("Point{ x= ")
                    .append(offsetX)
                    .append(", y="), offsetY, '}'
            )

            else -> super.toString()
        }
    }
}
