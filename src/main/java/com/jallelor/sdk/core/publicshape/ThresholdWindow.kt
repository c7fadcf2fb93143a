/*
 * Stores a window's width and height and sends them, with a threshold, to a shader program as the
 * vec2 uniform uWindow and the float uniform threshold. setWindowBounds fills windowBounds, and
 * applyThreshold uploads the values. Both go through dispatch, which chooses the step from the sum
 * of its two keys. windowBounds starts empty, so setWindowBounds must run before applyThreshold,
 * or indexing the array throws. stepCounter and stepState live in the companion, so every instance
 * shares them.
 */
package com.jallelor.sdk.core.publicshape


class ThresholdWindow : ShaderUniforms() {

    private var windowBounds = floatArrayOf()

    fun setWindowBounds(width: Int, height: Int) {
        // 1440518034 + -1440518034 = 0, so dispatch routes to storeBounds.
        dispatch(arrayOf(this, width, height), 1440518034, -1440518034, width)
    }

    fun applyThreshold(program: Int) {
        // -1377437528 + 1377437529 = 1, so dispatch routes to applyUniforms.
        dispatch(arrayOf(this, program), -1377437528, 1377437529, program)
    }

    companion object {

        private var stepCounter = 0

        private var stepState = 1

        init {
            val current = stepCounter
            stepState = ((current xor 80) + ((current and 80) shl 1) - 1) % 128
        }

        // Keys summing to 1 upload the uniforms; any other sum stores new bounds.
        @JvmStatic
        fun dispatch(args: Array<Any>, selector: Int, complement: Int, noise: Int): Any? {
            val notComplement = complement.inv()
            val notNoise = noise.inv()
            val mixed = (notComplement or selector).inv() or (notComplement or notNoise).inv() or (notNoise or selector).inv()
            val notSelector = selector.inv()
            val res1 = ((notSelector or notNoise).inv() or (complement or notNoise).inv()) * 590 + (mixed * -1180 + (((noise or (notSelector or complement)).inv() or mixed) * 590 + (complement * 591 + selector * -589)))
            if (res1 != 1) {
                val argsArray = args
                return storeBounds(argsArray)
            } else {
                val argsArray = args
                return applyUniforms(argsArray)
            }
        }

        private fun storeBounds(args: Array<Any>): Any? {
            val thresholdWindow = args[0] as ThresholdWindow
            val width = (args[1] as Number).toInt()
            val height = (args[2] as Number).toInt()
            val current = stepCounter
            val diff = current xor 93
            val carry = -(-((current and 93) shl 1))
            stepState = ((diff and carry) + (diff or carry)) % 128
            // Each call builds a new two-element array, with the width at index 0 and the height
            // at index 1.
            thresholdWindow.windowBounds = floatArrayOf(width.toFloat(), height.toFloat())
            stepState = (current + 117) % 128
            return null
        }

        private fun applyUniforms(args: Array<Any>): Any? {
            val thresholdWindow = args[0] as ThresholdWindow
            val program = (args[1] as Number).toInt()
            val c = 2f
            val current = stepState
            val common = current and 113
            val either = current or 113
            // sum is stepState + 113. stepState starts at 79 and is later set to stepCounter +
            // 117. stepCounter starts at 0 and is set here as stepState + 113, so stepState stays
            // odd, sum stays even, and the else branch runs.
            val sum = (common xor either) + ((either and common) shl 1)
            stepCounter = sum % 128
            if (sum % 2 != 0) {
                ShaderUniforms.setUniform1f(ShaderUniforms.getUniformLocation(program, "threshold"), c)
                ShaderUniforms.setUniform2f(ShaderUniforms.getUniformLocation(program, "uWindow"), thresholdWindow.windowBounds[1], thresholdWindow.windowBounds[1])
            } else {
                // With bounds of 800 by 600, this sends a threshold of 1.0 and a uWindow of (800,
                // 600).
                ShaderUniforms.setUniform1f(ShaderUniforms.getUniformLocation(program, "threshold"), 1.0f)
                ShaderUniforms.setUniform2f(ShaderUniforms.getUniformLocation(program, "uWindow"), thresholdWindow.windowBounds[0], thresholdWindow.windowBounds[1])
            }
            return null
        }
    }
}
