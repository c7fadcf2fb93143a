/*
 * Supplies a SessionConfig, obtained from ResultFactory, as a no-argument function object.
 * createFor and invoke each call the static dispatch with the singleton, a key pair and its
 * identity hash. dispatch evaluates an expression over those three ints: when it equals 1,
 * buildForResult produces the value; otherwise createForViaDispatch calls dispatch again with the
 * createFor key pair. buildForResult makes two ResultFactory.dispatch calls, the first yielding a
 * ResultFactory and the second yielding the SessionConfig from it. The object-wide cacheSlot and
 * cachedKey counters are stepped along each path modulo 128.
 */
package com.jallelor.sdk.core.extends_

import com.jallelor.sdk.core.display.ResultFactory
import com.jallelor.sdk.core.display.SessionConfig
import kotlin.jvm.internal.Lambda

internal object ForResolverLambda : Lambda<SessionConfig>(0), Function0<SessionConfig> {
    private var cacheSlot: Int = 1
    private var cachedKey: Int = 0

    init {
        val counter = cachedKey
        // Adds 0x60 as xor plus the shifted carry, then subtracts 1; with cachedKey still 0 this
        // sets cacheSlot to 95.
        cacheSlot = ((counter xor 0x60) + ((counter and 0x60) shl 1) - 1) % 128
    }

    private fun createForViaDispatch(args: Array<Any?>): Any? {
        val forwarded = arrayOfNulls<Any?>(1)
        val target = args[0] as ForResolverLambda
        forwarded[0] = target
        val counter = cachedKey
        val masked = counter and 0x79
        // (counter or 0x79) and not masked is counter xor 0x79, and subtracting the inverted
        // doubled mask adds 2·masked, so this is counter + 0x79; for example, cachedKey 0 gives
        // 121.
        cacheSlot = (((counter or 0x79) and masked.inv()) - ((masked shl 1).inv()) - 1) % 128
        val result = dispatch(forwarded, -1976946802, 1976946803, System.identityHashCode(target)) as SessionConfig
        // Reads cacheSlot after the nested dispatch, which may itself have stepped it.
        val current = cacheSlot
        // (current and 0x3d) plus (current or 0x3d) equals current + 61; for example, 121 gives
        // 182, stored in cachedKey as 54.
        val next = (current and 0x3d) - (-(-(current or 0x3d))).inv() - 1
        cachedKey = next % 128
        if (next % 2 != 0) {
            val trap = 66 / 0
        }
        return result
    }

    /**
     * Uses the same key pair that createForViaDispatch forwards.
     */
    fun createFor(): SessionConfig = dispatch(arrayOf<Any?>(this), -1976946802, 1976946803, System.identityHashCode(this)) as SessionConfig

    /**
     * Uses a different key pair from createFor, so dispatch may take the other branch.
     */
    override fun invoke(): SessionConfig = dispatch(arrayOf<Any?>(this), 967523554, -967523554, System.identityHashCode(this)) as SessionConfig

    // The key pair decides whether the value is built by buildForResult or routed through createForViaDispatch.
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, seed: Int): Any? {
        val notFirst = first.inv()
        val notSecond = second.inv()
        val notBoth = notFirst or notSecond
        val notSeed = seed.inv()
        val firstOrNotSeed = first or notSeed
        // Weighted combination of bitwise terms over first, second and seed, where only a total of
        // exactly 1 goes to buildForResult.
        if ((firstOrNotSeed.inv() or (second or notSeed).inv() or (notBoth or seed).inv()) * 568 +
            (((notFirst or seed).inv() or (notSecond or seed).inv() or (firstOrNotSeed or second).inv()) * -568 +
                ((notBoth.inv() or (notFirst or notSeed).inv() or (notSecond or notSeed).inv()) * -1136 +
                    (second * 569 + first * 569))) != 1
        ) {
            return createForViaDispatch(args)
        }
        return buildForResult(args)
    }

    private fun buildForResult(args: Array<Any?>): Any? {
        val target = args[0] as ForResolverLambda
        val counter = cacheSlot
        val masked = counter and 0x1b
        // doubled is (counter or 0x1b) shl 1 and negated is -(counter xor 0x1b), so next is
        // counter + 27; for example, cacheSlot 95 gives 122.
        val doubled = ((counter xor 0x1b) or masked) shl 1
        val negated = -((counter or 0x1b) and masked.inv())
        val next = (doubled xor negated) + ((negated and doubled) shl 1)
        cachedKey = next % 128
        if (next % 2 != 0) {
            val forwarded = arrayOfNulls<Any?>(1)
            forwarded[0] = ResultFactory.dispatch(arrayOfNulls<Any?>(0), -41404619, 41404621, System.currentTimeMillis().toInt()) as ResultFactory
            val result = ResultFactory.dispatch(forwarded, -630765429, 630765430, System.identityHashCode(forwarded[0])) as SessionConfig
            val trap = 75 / 0
            return result
        }
        val forwarded = arrayOfNulls<Any?>(1)
        // An empty args array, with the clock's low 32 bits as seed, yields the ResultFactory
        // instance.
        forwarded[0] = ResultFactory.dispatch(arrayOfNulls<Any?>(0), -41404619, 41404621, System.currentTimeMillis().toInt()) as ResultFactory
        // The factory goes in as args[0] with its identity hash as seed, and the result is cast to
        // SessionConfig.
        return ResultFactory.dispatch(forwarded, -630765429, 630765430, System.identityHashCode(forwarded[0])) as SessionConfig
    }
}
