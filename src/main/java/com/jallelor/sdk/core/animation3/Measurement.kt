/*
 * Measurement is a value holder of three Double components and an Int level, with value-style
 * equals, hashCode and toString. Equality, hashing and every getter go through Factory.dispatch,
 * which picks a private routine from the sum of two Int codes and passes the instance in an
 * argument array. Each routine casts args[0] back to Measurement, reads the fields it needs and
 * steps counters in the companion object, so all instances and calls share and mutate that state.
 * create builds a default instance through buildDefault.
 */
package com.jallelor.sdk.core.animation3


/**
 * All four fields are private and are read from outside only through the getters and dispatch
 * routines below.
 */
class Measurement(
    private val alpha: Double,
    private val beta: Double,
    private val gamma: Double,
    private val level: Int
) {

    override fun equals(other: Any?): Boolean {
        // The codes sum to 3, so dispatch runs checkEquals with this at index 0 and other at index
        // 1.
        return dispatch(
            arrayOf<Any?>(this, other),
            -897777410,
            897777413,
            System.identityHashCode(this)
        ) as Boolean
    }

    override fun hashCode(): Int {
        // 532841833 plus -532841832 is 1, which selects computeHashCode; the boxed Int result is
        // cast back.
        return dispatch(
            arrayOf<Any?>(this),
            532841833,
            -532841832,
            System.identityHashCode(this)
        ) as Int
    }

    override fun toString(): String {
        // Fields are written in declaration order alpha, beta, gamma, level under the labels given
        // here.
        val text = StringBuilder("goto(do=").append(alpha).append(", if=").append(beta)
            .append(", for=").append(gamma).append(", new=").append(level).append(')').toString()
        val next = StatePacketFixedLenSender + 0x1d
        StatePacketErpCompactSender = next % 128
        if (next % 2 == 0) throw NullPointerException()
        return text
    }

    fun getLevel(): Int {
        // The codes sum to 4, selecting levelOf.
        return dispatch(arrayOf<Any?>(this), 504986004, -504986000, System.identityHashCode(this)) as Int
    }

    fun getGamma(): Double {
        // The codes sum to 5, selecting gammaOf.
        return dispatch(arrayOf<Any?>(this), 546799344, -546799339, System.identityHashCode(this)) as Double
    }

    fun getBeta(): Double {
        // The codes sum to 0, which matches no case, so dispatch takes the else branch and runs
        // betaOf.
        return dispatch(arrayOf<Any?>(this), 772648746, -772648746, System.identityHashCode(this)) as Double
    }

    fun getAlpha(): Double {
        // The codes sum to 2, selecting alphaOf.
        return dispatch(arrayOf<Any?>(this), -1225294951, 1225294953, System.identityHashCode(this)) as Double
    }

    /**
     * Every routine expects a Measurement at args[0]; any other value there makes the cast throw
     * ClassCastException.
     */
    companion object Factory {
        // Rolling counters advanced on every call; a parity mismatch throws.
        private var StatePacketFixedLenSender = 0
        private var StatePacketErpCompactSender = 1
        private var AccessibilityEventCompatJellyBeanMr2 = 1
        private var testCase = 0

        init {
            val next = StatePacketFixedLenSender + 0x5b
            StatePacketErpCompactSender = next % 128
            if (next % 2 == 0) throw NullPointerException()
        }

        // The routine is chosen by first + second; seed does not change the choice.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(args: Array<Any?>, first: Int, second: Int, seed: Int): Any {
            // Each code pair used in the shown callers has opposite signs, so the Int sum cannot
            // overflow.
            val result = when (first + second) {
                1 -> computeHashCode(args)
                2 -> alphaOf(args)
                3 -> checkEquals(args)
                4 -> levelOf(args)
                5 -> gammaOf(args)
                else -> betaOf(args)
            }
            return result
        }

        private fun gammaOf(args: Array<Any?>): Any {
            val measurement = args[0] as Measurement
            val low = (StatePacketErpCompactSender + 0x2f) % 128
            StatePacketFixedLenSender = low
            val value = measurement.gamma
            val next = low + 0x35
            StatePacketErpCompactSender = next % 128
            if (next % 2 == 0) throw NullPointerException()
            return value
        }

        private fun betaOf(args: Array<Any?>): Any {
            val measurement = args[0] as Measurement
            val high = StatePacketErpCompactSender
            StatePacketFixedLenSender = (high + 0x47) % 128
            val value = measurement.beta
            val next = high + 0x11
            StatePacketFixedLenSender = next % 128
            if (next % 2 != 0) throw NullPointerException()
            return value
        }

        private fun levelOf(args: Array<Any?>): Any {
            val measurement = args[0] as Measurement
            val next = StatePacketErpCompactSender + 11
            StatePacketFixedLenSender = next % 128
            val parity = next % 2
            val value = measurement.level
            if (parity != 0) throw NullPointerException()
            return value
        }

        private fun alphaOf(args: Array<Any?>): Any {
            val measurement = args[0] as Measurement
            val low = StatePacketFixedLenSender
            // The expression reduces to (low + 0x4f) % 128, since xor plus doubled and equals the
            // sum; low = 0 gives 79.
            val high = ((low xor 0x4f) - (((low and 0x4f) shl 1).inv()) - 1) % 128
            StatePacketErpCompactSender = high
            val value = measurement.alpha
            val next = high + 0x27
            StatePacketFixedLenSender = next % 128
            if (next % 2 != 0) throw NullPointerException()
            return value
        }

        private fun computeHashCode(args: Array<Any?>): Any {
            val measurement = args[0] as Measurement
            val low = StatePacketFixedLenSender
            // By the same identity this stores (low + 0x5d) % 128; low = 0 gives 93.
            StatePacketErpCompactSender = ((low and 0x5d) - ((low or 0x5d).inv()) - 1) % 128
            // Fields are combined in declaration order with multiplier 31, using Double.hashCode
            // on the boxed values, which agrees with the compareTo checks in checkEquals.
            var result = measurement.alpha.hashCode()
            result = result * 31 + measurement.beta.hashCode()
            result = result * 31 + measurement.gamma.hashCode()
            result = result * 31 + measurement.level.hashCode()
            val next = StatePacketFixedLenSender + 0x1f
            StatePacketErpCompactSender = next % 128
            if (next % 2 == 0) throw NullPointerException()
            return result
        }

        private fun checkEquals(args: Array<Any?>): Any {
            val measurement = args[0] as Measurement
            val other = args[1]
            val low = StatePacketFixedLenSender
            val entry = low + 0x25
            StatePacketErpCompactSender = entry % 128
            if (entry % 2 == 0) throw NullPointerException()
            // Identity is tested first, so an instance equals itself without comparing fields.
            if (measurement === other) {
                val next = low + 0x31
                StatePacketErpCompactSender = next % 128
                if (next % 2 == 0) throw NullPointerException()
                return true
            }
            // Null and any non-Measurement value return false here.
            if (other !is Measurement) {
                StatePacketErpCompactSender = (low + 0x31) % 128
                return false
            }
            // compareTo is used instead of == so NaN matches NaN and 0.0 differs from -0.0, the
            // same split Double.hashCode makes.
            if (measurement.alpha.compareTo(other.alpha) != 0) {
                val current = StatePacketFixedLenSender
                StatePacketErpCompactSender = (((current or 0x27) shl 1) - ((current xor 0x27) - 1) - 1) % 128
                StatePacketErpCompactSender = (current + 0x17) % 128
                return false
            }
            // Only when beta matches are gamma and level compared; a beta mismatch skips to the
            // final block, which returns false.
            if (measurement.beta.compareTo(other.beta) == 0) {
                if (measurement.gamma.compareTo(other.gamma) != 0) {
                    val current = StatePacketFixedLenSender
                    val next = current + 0x33
                    StatePacketErpCompactSender = next % 128
                    // Depends on counter parity rather than on the compared values
                    val result = next % 2 == 0
                    StatePacketErpCompactSender = (current + 0x2b) % 128
                    return result
                }
                if (measurement.level != other.level) {
                    val current = (StatePacketFixedLenSender + 0x6f) % 128
                    StatePacketErpCompactSender = current
                    // The bit expression reduces to (current + 0x45) % 128; current = 0 gives 69.
                    StatePacketFixedLenSender = ((current and 0x45) - ((current or 0x45).inv()) - 1) % 128
                    return false
                }
                StatePacketFixedLenSender = (StatePacketErpCompactSender + 0x4b) % 128
                return true
            }
            val current = StatePacketFixedLenSender
            // Xor plus doubled and equals the sum, so this is (current + 16 - 1) % 128; current =
            // 0 gives 15.
            val stepped = ((current xor 0x10) + ((current and 0x10) shl 1) - 1) % 128
            StatePacketErpCompactSender = stepped
            StatePacketFixedLenSender = (stepped + 0x29) % 128
            return false
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun buildDefault(args: Array<Any?>, first: Int, second: Int, seed: Int): Any {
            // The default has 20.0 for alpha, beta and gamma and level 0; none of the parameters
            // affect it.
            val measurement = Measurement(20.0, 20.0, 20.0, 0)
            // Stores (testCase + 99) % 128, which is 99 while testCase is 0.
            AccessibilityEventCompatJellyBeanMr2 = (testCase + 0x63) % 128
            return measurement
        }

        @JvmStatic
        fun create(): Measurement {
            // The codes sum to 0 and the seed is the current time truncated to Int; buildDefault
            // ignores all of them.
            return buildDefault(
                arrayOf(),
                701529833,
                -701529833,
                System.currentTimeMillis().toInt()
            ) as Measurement
        }
    }
}
