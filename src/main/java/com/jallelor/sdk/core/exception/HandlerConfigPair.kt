/*
 * Wraps a CaptureStatus and a ConfigValues behind the ConfigProvider interface, and routes both
 * getters through the static dispatch. Each getter passes the instance in a one-element array, two
 * fixed key integers and its identity hash. dispatch combines these into one integer expression:
 * when it equals 1 the config is returned, and otherwise resolveFallback returns the handler. Both
 * paths step the companion's cacheSlot and cachedKey counters, which all instances share, reducing
 * them modulo 128.
 */
package com.jallelor.sdk.core.exception

import com.jallelor.sdk.core.constants.ConfigProvider
import com.jallelor.sdk.core.constants.ConfigValues

/**
 * Holds the two values the getters hand back; both are vals, so neither is reassigned after
 * construction.
 */
class HandlerConfigPair(
    private val handler: CaptureStatus,
    private val config: ConfigValues,
) : ConfigProvider {
    /**
     * Which of the two fields comes back depends on how dispatch evaluates this key pair together
     * with the identity hash.
     */
    override fun getCaptureStatus(): CaptureStatus =
        dispatch(arrayOf<Any?>(this), -1610955568, 1610955568, System.identityHashCode(this)) as CaptureStatus

    override fun getConfigValues(): ConfigValues =
        dispatch(arrayOf<Any?>(this), -81442896, 81442897, System.identityHashCode(this)) as ConfigValues

    companion object {
        /**
         * Both dispatch paths step this counter, and it lives in the companion, so it is shared
         * across all instances.
         */
        private var cacheSlot = 1
        private var cachedKey = 0

        /**
         * args[0] must hold a HandlerConfigPair, or the cast throws ClassCastException.
         */
        private fun resolveFallback(args: Array<Any?>): Any? {
            val pair = args[0] as HandlerConfigPair
            // Steps the counter by 117; for example, cacheSlot 1 gives 118.
            val counter = (cacheSlot + 117) % 128
            cachedKey = counter
            val result = pair.handler
            // (a or b) shl 1 minus (a xor b) equals a + b, so next is counter + 5; from 118 that
            // stores 123 in cacheSlot.
            val next = ((counter or 5) shl 1) - (counter xor 5)
            cacheSlot = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        // The key pair decides whether the config is returned here or the handler via resolveFallback.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, seed: Int): Any? {
            val notSeed = seed.inv()
            val notFirst = first.inv()
            val notSecond = second.inv()
            val notBoth = notFirst or notSecond
            val notSeedOrNotSecond = notSeed or notSecond
            // Mixes bitwise and arithmetic terms over first, second and seed, and only a total of
            // exactly 1 reaches the config branch below.
            if (((first or second or seed).inv() or ((notSeedOrNotSecond or first).inv() or (notBoth or seed).inv())) * 192 +
                ((notSeedOrNotSecond.inv() or notBoth.inv()) * -384 +
                    (((notFirst or second).inv() or notSeed) * -192 + (second * 193 + first * 193))) != 1
            ) {
                return resolveFallback(args)
            }
            val pair = args[0] as HandlerConfigPair
            // Steps the counter by 21; for example, cacheSlot 1 gives 22.
            val counter = (cacheSlot + 21) % 128
            cachedKey = counter
            val result = pair.config
            val flipped = counter xor 0x5d
            // doubled is (counter or 0x5d) shl 1 and negated is -(counter xor 0x5d), and the
            // sum-without-carry plus carry at 55 adds them to give counter + 0x5d; from 22 this
            // stores 115.
            val doubled = ((counter and 0x5d) or flipped) shl 1
            val negated = -flipped
            cacheSlot = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
            return result
        }
    }
}
