/*
 * Holds a ring's inner and outer radius and sends them to a shader program as the float uniforms
 * innerRadius and outerRadius. updateRadii derives both radii from a width and height, and
 * updateRadius uploads the stored pair. Both pass their arguments to dispatch, which picks the
 * step from the sum of its two keys. The radii start at 1.0, so an upload before any updateRadii
 * sends those defaults. stepCounter and stepState sit in the companion, so every instance shares
 * them.
 */
package com.jallelor.sdk.core.publicshape


class RingShape : ShaderUniforms() {

    @JvmField
    var innerRadius = 1.0f

    @JvmField
    var outerRadius = 1.0f

    fun updateRadii(width: Int, height: Int) {
        // 1320118459 + -1320118459 = 0, so dispatch routes to computeRadii.
        dispatch(arrayOf(this, width, height), 1320118459, -1320118459, width)
    }

    fun updateRadius(program: Int) {
        // 719160534 + -719160533 = 1, so dispatch routes to applyRadii.
        dispatch(arrayOf(this, program), 719160534, -719160533, program)
    }

    companion object {

        private var stepCounter = 0

        private var stepState = 1

        init {
            val current = stepCounter
            stepState = (((current or 49) shl 1) - ((-(current xor 49)).inv()) - 1) % 128
        }

        // Keys summing to 1 upload the uniforms; any other sum stores new radii.
        @JvmStatic
        fun dispatch(args: Array<Any>, selector: Int, complement: Int, noise: Int): Any? {
            val notComplement = complement.inv()
            val notNoise = noise.inv()
            val res1 = ((selector or notNoise).inv() or (notComplement or noise).inv()) * 959 + (notComplement * -959 + (((notComplement or notNoise).inv() or (selector or noise).inv()) * 959 + (complement * -1917 + selector * 960)))
            if (res1 != 1) {
                return computeRadii(args)
            } else {
                val argsArray = args
                return applyRadii(argsArray)
            }
        }

        private fun computeRadii(args: Array<Any>): Any? {
            val ringShape = args[0] as RingShape
            val width = (args[1] as Number).toInt()
            val height = (args[2] as Number).toInt()
            stepCounter = (stepState + 107) % 128
            val x = 2f
            val w = width.toFloat()
            // The inner radius is width / 1.5, so a width of 300 gives 200.
            ringShape.innerRadius = w / 0.75f / x
            val pow = Math.pow((w / x).toDouble(), 2.0)
            // The outer radius is half the diagonal of the width-by-height box, so 300 by 400
            // gives sqrt(150² + 200²) = 250.
            ringShape.outerRadius = Math.sqrt(Math.pow((height / x).toDouble(), 2.0) + pow).toFloat()
            val current = stepCounter
            stepState = (((current or 83) shl 1) - (current xor 83)) % 128
            return null
        }

        private fun applyRadii(args: Array<Any>): Any? {
            val ringShape = args[0] as RingShape
            val program = (args[1] as Number).toInt()
            val current = stepCounter
            val common = current and 29
            val diff = (current or 29) and common.inv()
            val carry = common shl 1
            stepState = ((diff xor carry) + ((diff and carry) shl 1)) % 128
            ShaderUniforms.setUniform1f(ShaderUniforms.getUniformLocation(program, "innerRadius"), ringShape.innerRadius)
            ShaderUniforms.setUniform1f(ShaderUniforms.getUniformLocation(program, "outerRadius"), ringShape.outerRadius)
            val latest = stepCounter
            val shared = latest and 53
            val sum = shared + ((latest xor 53) or shared)
            stepState = sum % 128
            // sum is stepCounter + 53. stepCounter is set only in computeRadii as stepState + 107.
            // stepState starts at 49 and is later set to stepCounter + 83, + 29 or + 53, so it
            // stays odd and stepCounter stays even. sum is therefore odd and null is returned.
            return if (sum % 2 != 0) null else throw NullPointerException()
        }
    }
}
