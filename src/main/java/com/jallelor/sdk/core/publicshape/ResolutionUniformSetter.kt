/*
 * Stores a viewport size and writes it to a program's iResolution vec3 uniform as width, height
 * and 1.
 */
package com.jallelor.sdk.core.publicshape

import android.util.Size

class ResolutionUniformSetter : ShaderUniforms() {

    private lateinit var viewportSize: Size

    fun applyScale(width: Int, height: Int) {
        viewportSize = Size(width, height)
    }

    /**
     * applyScale must run first, or reading the lateinit viewportSize throws
     * UninitializedPropertyAccessException.
     */
    fun applyLayer(programId: Int) {
        val location = getUniformLocation(programId, Uniform.RESOLUTION)
        setUniform3f(location, requireViewportSize().width.toFloat(), requireViewportSize().height.toFloat(), 1f)
    }

    private fun requireViewportSize() = viewportSize

    companion object {
        private object Uniform {
            const val RESOLUTION = "iResolution"
        }
    }

}
