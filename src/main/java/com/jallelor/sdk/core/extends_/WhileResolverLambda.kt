/*
 * Supplies a new CaptureSessionFlows as a no-argument function object. createWhile and invoke each
 * call the static dispatch with the singleton, a key pair and its identity hash. When dispatch's
 * expression over those ints equals 1, it constructs the CaptureSessionFlows directly; otherwise
 * resolveDispatch calls dispatch again with the createWhile key pair. The object-wide cacheSlot
 * and cachedKey counters are stepped along each path modulo 128.
 */
package com.jallelor.sdk.core.extends_

import com.jallelor.sdk.core.defaults.CaptureSessionFlows
import kotlin.jvm.internal.Lambda

internal object WhileResolverLambda : Lambda<CaptureSessionFlows>(0), Function0<CaptureSessionFlows> {
    private var cacheSlot: Int = 1
    private var cachedKey: Int = 0

    init {
        // With cachedKey still 0, this sets cacheSlot to 119.
        cacheSlot = (cachedKey + 119) % 128
    }

    private fun resolveDispatch(args: Array<Any?>): Any? {
        val target = args[0] as WhileResolverLambda
        val counter = cachedKey
        val masked = counter and 0x5d
        // Twice (counter or 0x5d) minus (counter xor 0x5d) equals counter + 93; for example,
        // cachedKey 0 gives 93.
        val next = (((counter xor 0x5d) or masked) shl 1) - ((counter or 0x5d) and masked.inv())
        cacheSlot = next % 128
        return if (next % 2 == 0) {
            val result = dispatch(arrayOf<Any?>(target), 731707857, -731707856, System.identityHashCode(target)) as CaptureSessionFlows
            val trap = 26 / 0
            result
        } else dispatch(arrayOf<Any?>(target), 731707857, -731707856, System.identityHashCode(target)) as CaptureSessionFlows
    }

    fun createWhile(): CaptureSessionFlows =
        dispatch(arrayOf<Any?>(this), 731707857, -731707856, System.identityHashCode(this)) as CaptureSessionFlows

    /**
     * Uses a different key pair from createWhile, so dispatch may route through resolveDispatch.
     */
    override fun invoke(): CaptureSessionFlows =
        dispatch(arrayOf<Any?>(this), -709520625, 709520625, System.identityHashCode(this)) as CaptureSessionFlows

    // The key pair decides whether the value is built here or routed through resolveDispatch.
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, seed: Int): Any? {
        val notFirst = first.inv()
        val notSecond = second.inv()
        // Only a total of exactly 1 from this weighted mix of terms over first, second and seed
        // builds the value below.
        if (((first or notSecond).inv() or (second or notFirst).inv()) * 662 +
            (((seed or second).inv() or (first or seed).inv()) * -1324 +
                ((seed.inv() or (notFirst or notSecond).inv()) * 1324 + (second * -661 + first * -661))) != 1
        ) {
            return resolveDispatch(args)
        }
        val target = args[0] as WhileResolverLambda
        // Every call that reaches this line constructs a fresh CaptureSessionFlows, and none is
        // kept.
        val value = CaptureSessionFlows()
        val counter = cacheSlot
        val masked = counter and 0xb
        // Equals counter + 0xb via xor plus the doubled mask; for example, cacheSlot 119 gives
        // 130, stored as 2.
        cachedKey = (((counter or 0xb) and masked.inv()) - ((masked shl 1).inv()) - 1) % 128
        return value
    }
}
