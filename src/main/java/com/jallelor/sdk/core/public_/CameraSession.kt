/*
 * Wraps GLES20 uniform lookup and upload calls behind static helpers that pack their arguments
 * into an Any? array and pass it, with two integer constants and the location or program id, to
 * dispatch. Dispatch reduces the constants to their sum and routes to one of seven branches, which
 * unpack the array and issue the matching glUniform or glGetUniformLocation call. Every branch
 * also updates the shared counters privateState and abstractState, so the outcome of a call
 * depends on the calls before it. The GL calls need a current GL context on the calling thread.
 */
package com.jallelor.sdk.core.public_

import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * Static helpers for looking up and setting GLES20 shader uniforms.
 */
abstract class CameraSession {

    companion object {

        // State counters mixed on every call; some parities deliberately throw.
        private var privateState = 0
        private var abstractState = 1

        @JvmStatic
        fun getUniformLocation(glProgramId: Int, name: String?): Int {
            // key + magic = 1, so this routes to lookupUniformLocation, whose Int result is the
            // location.
            return dispatch(arrayOf<Any?>(glProgramId, name), 276572090, -276572089, glProgramId) as Int
        }

        @JvmStatic
        fun setUniform4f(
            location: Int,
            v0: Float,
            v1: Float,
            v2: Float,
            v3: Float
        ) {
            // The constants sum to 3, which selects the glUniform4fv branch.
            dispatch(
                arrayOf<Any?>(location, v0, v1, v2, v3),
                702016181,
                -702016178,
                location
            )
        }

        @JvmStatic
        fun setUniform2f(location: Int, v0: Float, v1: Float) {
            // The constants sum to 4, which selects the glUniform2fv branch.
            dispatch(
                arrayOf<Any?>(location, v0, v1),
                -1884088626,
                1884088630,
                location
            )
        }

        @JvmStatic
        fun setUniform3f(location: Int, v0: Float, v1: Float, v2: Float) {
            // The constants sum to 0, which matches no listed case and falls to the else branch
            // that uploads through glUniform3fv.
            dispatch(
                arrayOf<Any?>(location, v0, v1, v2),
                479098919,
                -479098919,
                location
            )
        }

        @JvmStatic
        fun setUniform1fv(location: Int, value: FloatArray) {
            // The constants sum to 6, which selects the branch that uploads the whole array.
            dispatch(arrayOf<Any?>(location, value), -783639817, 783639823, location)
        }

        @JvmStatic
        fun setUniform1i(location: Int, v0: Int) {
            // The constants sum to 5, which selects applyUniform1i.
            dispatch(
                arrayOf<Any?>(location, v0),
                -1819251844,
                1819251849,
                location
            )
        }

        @JvmStatic
        fun setUniform1f(location: Int, value: Float) {
            // The constants sum to 2, which selects applyUniform1f.
            dispatch(
                arrayOf<Any?>(location, value),
                3636263,
                -3636261,
                location
            )
        }

        /**
         * Selects the operation from the combination of [key], [magic] and [k].
         */
        @JvmStatic
        fun dispatch(array: Array<Any?>, key: Int, magic: Int, k: Int): Any? {
            val notMagic = magic.inv()
            val combined = notMagic or key
            // The selector equals key + magic for every k. Checking all eight bit combinations,
            // the three bitwise terms satisfy T1 - T2 + T3 = magic - key per bit, so the 623
            // multiples cancel against -622 magic + 624 key. For example, 276572090 + -276572089 =
            // 1 picks lookupUniformLocation.
            when (((key or k).inv() or ((notMagic or k).inv() or combined.inv())) * 623
                    + (((magic or key.inv()).inv() or k.inv()) * -623
                    + ((combined or k).inv() * 623 + (magic * -622 + key * 624)))) {
                1 -> return lookupUniformLocation(array)
                2 -> return applyUniform1f(array)
                3 -> {
                    // Arguments are read by position and converted through Number, so a short or
                    // wrongly typed array fails with an index or cast exception before any GL
                    // call.
                    val location: Int = (array[0] as Number).toInt()
                    val v0: Float = (array[1] as Number).toFloat()
                    val v1: Float = (array[2] as Number).toFloat()
                    val v2: Float = (array[3] as Number).toFloat()
                    val v3: Float = (array[4] as Number).toFloat()
                    val state = abstractState
                    val masked = state and 0x3f
                    privateState = (masked + ((state xor 0x3f) or masked)) % 128
                    GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(floatArrayOf(v0, v1, v2, v3)))
                    val nextState = abstractState
                    // Both updates rely on (s and m) + (s or m) = s + m, so privateState ends as
                    // (abstractState + 81) % 128; with abstractState 1 that is 82.
                    privateState = (((nextState or 0x51) shl 1) - (nextState xor 0x51)) % 128
                    return null
                }
                4 -> {
                    val location: Int = (array[0] as Number).toInt()
                    val v0: Float = (array[1] as Number).toFloat()
                    val v1: Float = (array[2] as Number).toFloat()
                    val state = privateState
                    val masked = state and 0x51
                    // (s xor m) + 2(s and m) equals s + 81, so abstractState becomes (privateState
                    // + 81) % 128, and the parity of that sum picks how the buffer is built.
                    val next = ((state or 0x51) and masked.inv()) + (masked shl 1)
                    abstractState = next % 128
                    val buf: FloatBuffer
                    if (next % 2 == 0) {
                        val values = FloatArray(2)
                        values[0] = v0
                        values[0] = v1
                        buf = FloatBuffer.wrap(values)
                    } else {
                        // On odd parity the two values are wrapped in order, and glUniform2fv
                        // reads one vec2 from the buffer.
                        buf = FloatBuffer.wrap(floatArrayOf(v0, v1))
                    }
                    GLES20.glUniform2fv(location, 1, buf)
                    return null
                }
                5 -> return applyUniform1i(array)
                6 -> {
                    val location: Int = (array[0] as Number).toInt()
                    val value: FloatArray = array[1] as FloatArray
                    val state = privateState
                    // By the same identity, abstractState becomes (privateState + 115) % 128.
                    abstractState = (((state or 0x73) shl 1) - (state xor 0x73)) % 128
                    // The count passed is value.size, so consecutive elements fill consecutive
                    // slots of a float array uniform starting at location.
                    GLES20.glUniform1fv(location, value.size, FloatBuffer.wrap(value))
                    val nextState = privateState
                    val flipped = nextState xor 0x29
                    // The expression reduces to nextState + 41, replacing the value that was set
                    // before the GL call.
                    abstractState = ((((nextState and 0x29) or flipped) shl 1) - ((-flipped).inv()) - 1) % 128
                    return null
                }
                else -> {
                    val location: Int = (array[0] as Number).toInt()
                    val v0: Float = (array[1] as Number).toFloat()
                    val v1: Float = (array[2] as Number).toFloat()
                    val v2: Float = (array[3] as Number).toFloat()
                    val state = privateState
                    // The shifted term is state + 110 and -2 - inv(x) is x - 1, so abstractState
                    // becomes (privateState + 109) % 128; privateState then advances from it by
                    // 109 again.
                    abstractState = (-2 - (((state or 0x6e) shl 1) - (state xor 0x6e)).inv()) % 128
                    val buf = FloatBuffer.wrap(floatArrayOf(v0, v1, v2))
                    GLES20.glUniform3fv(location, 1, buf)
                    privateState = (abstractState + 109) % 128
                    return null
                }
            }
        }

        @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
        private fun applyUniform1f(array: Array<Any?>): Any? {
            val location: Int = (array[0] as Number).toInt()
            val value: Float = (array[1] as Number).toFloat()
            privateState = (abstractState + 19) % 128
            GLES20.glUniform1f(location, value)
            val state = privateState
            // (s and 0x3a) + (s or 0x3a) equals s + 58, so next is privateState + 57. Starting
            // from abstractState 1, privateState becomes 20 and next becomes 77, which is odd, so
            // the call returns normally.
            val next = (state and 0x3a) + (state or 0x3a) - 1
            abstractState = next % 128
            if (next % 2 == 0) {
                // Throws ArithmeticException on this parity.
                val failure = 65 / 0
            }
            return null
        }

        @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
        private fun applyUniform1i(array: Array<Any?>): Any? {
            val location: Int = (array[0] as Number).toInt()
            val v0: Int = (array[1] as Number).toInt()
            val state = abstractState
            val flipped = state xor 0x31
            // The expression reduces to state + 49; from abstractState 1, next is 50, which is
            // even, so the uniform is set once and execution continues.
            val next = (((state and 0x31) or flipped) shl 1) - flipped
            privateState = next % 128
            if (next % 2 != 0) {
                // On odd next the uniform is still set before the NullPointerException reaches the
                // caller.
                GLES20.glUniform1i(location, v0)
                throw NullPointerException()
            }
            GLES20.glUniform1i(location, v0)
            // -2 - inv(p + 2) is p + 1; continuing the example, following is 51, which is odd, so
            // null is returned.
            val following = -2 - (privateState + 2).inv()
            abstractState = following % 128
            if (following % 2 == 0) {
                // Throws ArithmeticException on this parity.
                val failure = 88 / 0
            }
            return null
        }

        @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
        private fun lookupUniformLocation(array: Array<Any?>): Any? {
            val glProgramId: Int = (array[0] as Number).toInt()
            val name: String? = array[1] as String?
            val next = -2 - (abstractState + 44).inv()
            // next is abstractState + 43; with abstractState 1 it is 44, which is even, so the
            // looked-up location is returned.
            privateState = next % 128
            val parity = next % 2
            // The lookup runs before the parity check, so the GL call happens even on the path
            // that then throws.
            val location = GLES20.glGetUniformLocation(glProgramId, name)
            if (parity != 0) {
                // Throws ArithmeticException on this parity.
                val failure = 80 / 0
            }
            return location
        }
    }
}
