/*
 * Keeps a settable 2D point and an AnimationController, and uploads both as two-float uniforms "p"
 * and "q". start, reset and update only forward to the controller, and setCount reads its current
 * values on each call.
 */
package com.jallelor.sdk.core.publicshape

import com.jallelor.sdk.core.animation4.AnimationController

class PathState : ShaderUniforms() {
    /**
     * Stays at (0, 0) until setPosition is called.
     */
    private val point: FloatArray = floatArrayOf(0.0f, 0.0f)

    private val geometry: AnimationController = AnimationController(start, _bufferSize)

    // Uploads the stored point as uniform "p" and the animated value as uniform "q".
    fun setCount(n: Int) {
        // n is used as the program handle for both uniform lookups.
        val t = geometry.currentValues()
        ShaderUniforms.setUniform2f(ShaderUniforms.getUniformLocation(n, "p"), point[0], point[1])
        ShaderUniforms.setUniform2f(ShaderUniforms.getUniformLocation(n, "q"), t[0], t[1])
    }

    fun setPosition(x: Float, y: Float) {
        point[0] = x
        point[1] = y
    }

    fun reset() {
        geometry.stop()
    }

    fun start() {
        geometry.start()
    }

    fun update(deltaTimeMs: Long) {
        // deltaTimeMs goes straight to seek and is not summed here.
        geometry.seek(deltaTimeMs)
    }

    companion object {
        /**
         * Every instance's controller gets these same companion arrays.
         */
        private val start: FloatArray = floatArrayOf(0.1f, 0.1f)
        private val _bufferSize: FloatArray = floatArrayOf(3.0f, 3.0f)
    }
}
