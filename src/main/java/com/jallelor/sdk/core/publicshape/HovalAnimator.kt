/*
 * Animates the size and position of a hoval shape for a shader, so that it grows for half a second
 * after animation starts. Every public and private method passes its arguments to the companion's
 * dispatch, which picks an implementation from the sum of its first two keys. The caller sets the
 * viewport with setSize and starts timing with setAnimating(true). It then calls update on each
 * step to advance the clock and redo the layout, and setHoval to write the resulting size, offset
 * and relative width into shader uniforms. All state lives in instance fields that the companion's
 * helpers read and write directly.
 */
package com.jallelor.sdk.core.publicshape

import android.util.Size

class HovalAnimator : ShaderUniforms() {

    @JvmField
    var animating: Boolean = false

    /**
     * Base relative width, which setSmoothing overwrites. The layout adds the capped progress to
     * it, so with the default 0.9 the hoval spans from 0.9 to 1.4 of the shorter side.
     */
    private var easing: Float = 0.9f
    /**
     * Fraction of the shorter viewport side that the hoval spans. It is set to NaN after a resize,
     * so the next layout never equals it.
     */
    private var relativeWidth: Float = 0f
    /**
     * Last capped progress used for layout, in seconds from 0 to 0.5.
     */
    private var lastProgress: Float = 0f

    /**
     * Wall-clock milliseconds of the latest false-to-true start.
     */
    @JvmField
    var startedAtMillis: Long = 1
    /**
     * Seconds since the first update after the latest start. It stays fixed while animating is
     * false.
     */
    private var elapsedSeconds: Float = 0f
    /**
     * Zero means no update has run since the latest start; the first update stores its own time
     * here.
     */
    private var lastUpdateMillis: Long = 0

    /**
     * Top-left corner of the hoval as fractions of the viewport width and height, chosen so that
     * the hoval is centred.
     */
    private var offset: FloatArray = floatArrayOf(0f, 0f)
    private var size: FloatArray = floatArrayOf(0f, 0f)
    private var width: Int = 0
    private var height: Int = 0

    fun setAnimating(animation: Boolean) {
        dispatch(arrayOf<Any?>(this, animation), 1616770517, -1616770512, System.identityHashCode(this))
    }

    fun setHoval(hoval: Int) {
        dispatch(arrayOf<Any?>(this, hoval), -1606034725, 1606034725, hoval)
    }

    fun update() {
        dispatch(arrayOf<Any?>(this), 1826209423, -1826209416, System.identityHashCode(this))
    }

    fun setSize(i: Int, i2: Int) {
        dispatch(arrayOf<Any?>(this, i, i2), -870909470, 870909476, i)
    }

    fun setSmoothing(f: Float) {
        dispatch(arrayOf<Any?>(this, f), -180282668, 180282670, System.identityHashCode(this))
    }

    fun isAnimating(): Boolean = dispatch(arrayOf<Any?>(this), 1296486172, -1296486169, System.identityHashCode(this)) as Boolean

    private fun updateLayout() {
        dispatch(arrayOf<Any?>(this), 1439223582, -1439223574, System.identityHashCode(this))
    }

    private fun reset() {
        dispatch(arrayOf<Any?>(this), 1912151352, -1912151348, System.identityHashCode(this))
    }

    /**
     * Returns elapsedSeconds capped at 0.5, so growth stops half a second after the first update.
     */
    private fun getScale(): Float = dispatch(arrayOf<Any?>(this), -308109738, 308109739, System.identityHashCode(this)) as Float

    companion object Constants {

        // Routes a call to its implementation by the sum of the first two keys.
        fun dispatch(os: Array<Any?>, i: Int, i2: Int, i3: Int): Any? {
            // The sums used are: 0 for setHoval, 1 for getScale, 2 for setSmoothing, 3 for
            // isAnimating, 4 for reset (runs updateElapsed), 5 for setAnimating, 6 for setSize, 7
            // for update and 8 for updateLayout (runs computeOffsets). Any other sum falls through
            // to configureHoval.
            return when (i + i2) {
                1 -> {
                    val hovalAnimator = os[0] as HovalAnimator
                    Math.min(hovalAnimator.elapsedSeconds, 0.5f)
                }
                2 -> {
                    applySmoothing(os)
                }
                3 -> {
                    (os[0] as HovalAnimator).animating
                }
                4 -> {
                    updateElapsed(os)
                }
                5 -> {
                    applyAnimating(os)
                }
                6 -> {
                    applySize(os)
                }
                7 -> {
                    applyUpdate(os)
                }
                8 -> {
                    computeOffsets(os)
                }
                else -> {
                    configureHoval(os)
                }
            }
        }

        /**
         * Gets a location for each uniform name from hoval through ShaderUniforms and writes the
         * values left by the last layout. It does no layout itself, so call it after update or
         * setSize.
         */
        private fun configureHoval(os: Array<Any?>): Any? {
            val hovalAnimator = os[0] as HovalAnimator
            val hoval = (os[1] as Number).toInt()
            val sizeLocation: Int = ShaderUniforms.getUniformLocation(hoval, "hovalSize")
            ShaderUniforms.setUniform2f(sizeLocation, hovalAnimator.size[0], hovalAnimator.size[1])
            val offsetLocation: Int = ShaderUniforms.getUniformLocation(hoval, "hovalOffset")
            ShaderUniforms.setUniform2f(offsetLocation, hovalAnimator.offset[0], hovalAnimator.offset[1])
            val relativeWidthLocation: Int = ShaderUniforms.getUniformLocation(hoval, "hovalRelativeWidth")
            ShaderUniforms.setUniform1f(relativeWidthLocation, hovalAnimator.relativeWidth)
            val durationLocation: Int = ShaderUniforms.getUniformLocation(hoval, "animationDuration")
            // The duration uniform is the fixed 0.6 and does not come from any field.
            ShaderUniforms.setUniform1f(durationLocation, 0.6f)
            return null
        }

        private fun updateElapsed(os: Array<Any?>): Any? {
            val hovalAnimator = os[0] as HovalAnimator
            if (hovalAnimator.animating) {
                val currentTimeMillis = System.currentTimeMillis()
                val elapsed = ((currentTimeMillis - hovalAnimator.startedAtMillis) / 1000.0f)
                if (hovalAnimator.lastUpdateMillis == 0L) {
                    hovalAnimator.lastUpdateMillis = currentTimeMillis
                }
                // Time is counted from the first update, not from setAnimating. With a start at
                // 1000 ms and the first update at 1200 ms, lastUpdateMillis becomes 1200 and the
                // result is 0.2 - 0.2 = 0; an update at 1700 ms gives 0.7 - 0.2 = 0.5.
                hovalAnimator.elapsedSeconds = (elapsed) - ((((hovalAnimator.lastUpdateMillis - hovalAnimator.startedAtMillis) / 1000.0f)))
            }
            return null
        }

        private fun applySize(os: Array<Any?>): Any? {
            val hovalAnimator = os[0] as HovalAnimator
            val i = (os[1] as Number).toInt()
            val i2 = (os[2] as Number).toInt()
            hovalAnimator.width = i
            hovalAnimator.height = i2
            // Clearing relativeWidth makes relayout recompute the hoval size for the new dimensions.
            hovalAnimator.relativeWidth = Float.NaN
            // Sum 8 runs computeOffsets at once, and the NaN guarantees that it rebuilds size and
            // offset.
            dispatch(arrayOf<Any?>(hovalAnimator), 1439223582, -1439223574, System.identityHashCode(hovalAnimator))
            return null
        }

        private fun applySmoothing(os: Array<Any?>): Any? {
            val hovalAnimator = os[0] as HovalAnimator
            hovalAnimator.easing = (os[1] as Number).toFloat()
            return null
        }

        private fun applyAnimating(os: Array<Any?>): Any? {
            val hovalAnimator = os[0] as HovalAnimator
            val animation = os[1] as Boolean
            // Only a false-to-true change restarts the clock. Calling with true while already
            // animating keeps the running time, and calling with false freezes elapsedSeconds.
            if (!hovalAnimator.animating && animation) {
                hovalAnimator.startedAtMillis = System.currentTimeMillis()
                hovalAnimator.lastUpdateMillis = 0L
                hovalAnimator.elapsedSeconds = 0f
            }
            hovalAnimator.animating = animation
            return null
        }

        private fun applyUpdate(os: Array<Any?>): Any? {
            val hovalAnimator = os[0] as HovalAnimator
            // Sum 4 advances elapsedSeconds first, so the progress read next reflects this call's
            // time.
            dispatch(arrayOf<Any?>(hovalAnimator), 1912151352, -1912151348, System.identityHashCode(hovalAnimator))
            val progress = dispatch(arrayOf<Any?>(hovalAnimator), -308109738, 308109739, System.identityHashCode(hovalAnimator)) as Float
            // Only recompute the layout when the progress has changed.
            if (hovalAnimator.lastProgress != progress) {
                hovalAnimator.lastProgress = progress
                dispatch(arrayOf<Any?>(hovalAnimator), 1439223582, -1439223574, System.identityHashCode(hovalAnimator))
            }
            return null
        }

        private fun computeOffsets(os: Array<Any?>): Any? {
            val hovalAnimator = os[0] as HovalAnimator
            // With easing 0.9 and progress 0.2 this gives 1.1. The layout is skipped when neither
            // easing nor progress has moved since the last run.
            val targetWidth = hovalAnimator.easing + hovalAnimator.lastProgress
            if (targetWidth != hovalAnimator.relativeWidth) {
                hovalAnimator.relativeWidth = targetWidth
                val size = Size(hovalAnimator.width, hovalAnimator.height)
                // A width-to-height ratio of at most 1 means width is the shorter side and sets
                // the size, with height derived as width / 0.75. A 1000 by 2000 viewport at
                // relativeWidth 0.9 gives 900 by 1200. Otherwise height sets the size and width is
                // height * 0.75.
                if (size.width.toFloat() / size.height <= 1) {
                    hovalAnimator.size[0] = size.width * hovalAnimator.relativeWidth
                    hovalAnimator.size[1] = hovalAnimator.size[0] / 0.75f
                } else {
                    hovalAnimator.size[1] = size.height * hovalAnimator.relativeWidth
                    hovalAnimator.size[0] = hovalAnimator.size[1] * 0.75f
                }
                // Each offset is the gap before the hoval divided by that side, which centres it.
                // The 1000 by 2000 example gives (500 - 450) / 1000 = 0.05 and (1000 - 600) / 2000
                // = 0.2.
                hovalAnimator.offset[0] = ((size.width / 2.0f) - (hovalAnimator.size[0] / 2.0f)) / size.width
                hovalAnimator.offset[1] = ((size.height / 2.0f) - (hovalAnimator.size[1] / 2.0f)) / size.height
            }
            return null
        }
    }
}
