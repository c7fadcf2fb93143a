/*
 * Holds a blend alpha and uploads it to a shader program's blendAlpha float uniform on request.
 */
package com.jallelor.sdk.core.publicshape

class AlphaBlender : ShaderUniforms() {
    /**
     * Defaults to 0.75 until setAlpha is called; no range is enforced.
     */
    private var alpha: Float = 0.75f

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    /**
     * The alpha is read at call time.
     */
    fun applyLayerIndex(programIndex: Int){
        bindBlendAlpha(programIndex)
    }

    private fun bindBlendAlpha(programId: Int){
        val location = getUniformLocation(programId, Uniform.BLEND_ALPHA)
        setUniform1f(location, alpha)
    }

    companion object {
        private object Uniform {
            const val BLEND_ALPHA = "blendAlpha"
        }
    }
}
