/*
 * Static GLES20 uniform helpers. A location is looked up by name in a linked program and then
 * passed to a setter, which writes to the program currently in use on the calling thread's
 * context.
 */
package com.jallelor.sdk.core.publicshape

import android.opengl.GLES20

/**
 * Base of the overlay's shader parameter holders: looks up uniforms of a linked program and sets
 * them on the program that is in use. Needs a current GL context.
 */
abstract class ShaderUniforms {
    companion object {
        /**
         * A name the program lacks gives -1, which the setters ignore without error.
         */
        fun getUniformLocation(programId: Int, name: String): Int =
            GLES20.glGetUniformLocation(programId, name)

        fun setUniform1f(location: Int, x: Float) = GLES20.glUniform1f(location, x)

        fun setUniform2f(location: Int, x: Float, y: Float) = GLES20.glUniform2f(location, x, y)

        fun setUniform3f(location: Int, x: Float, y: Float, z: Float) =
            GLES20.glUniform3f(location, x, y, z)

        fun setUniform4f(location: Int, x: Float, y: Float, z: Float, w: Float) =
            GLES20.glUniform4f(location, x, y, z, w)

        fun setUniform1fv(location: Int, values: FloatArray) =
            GLES20.glUniform1fv(location, values.size, values, 0)
    }
}
