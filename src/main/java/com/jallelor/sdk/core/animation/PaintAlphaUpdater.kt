/*
 * Applies an alpha value to two Paint objects that FailureReason2.dispatch returns for the view,
 * then invalidates the view. setAlpha2 and invoke wrap the receiver and value and call the static
 * dispatch. dispatch either converts the value to Int and calls itself again with the setAlpha2
 * keys, or applies the alpha inline. The companion fields seed and counter are shared by every
 * instance and rewritten on each pass.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Paint
import kotlin.jvm.internal.Lambda

internal class PaintAlphaUpdater(
    private val view: FailureReason2
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Passes alpha itself as the noise argument.
     */
    fun setAlpha2(alpha: Int) {
        dispatch(arrayOf<Any?>(this, alpha), -1131066982, 1131066983, alpha)
    }

    /**
     * Function1 entry point; the argument must be a Number, otherwise the cast in the bridge
     * fails.
     */
    override fun invoke(alpha: Any?): Any? {
        return dispatch(arrayOf<Any?>(this, alpha), -336733137, 336733137, System.identityHashCode(this))
    }

    companion object {
        private var seed: Int = 1
        private var counter: Int = 0

        // Either unboxes the argument and forwards it, or applies the alpha, depending on the key values.
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, noise: Int): Any? {
            val notCheck = check.inv()
            val mixed = notCheck or key
            if (((key.inv() or check).inv() or (mixed or noise).inv()) * 130
                + (mixed.inv() * -260 + ((noise.inv() or notCheck or key).inv() * 130 + (check * 131 + key * -129))) != 1
            ) {
                val forwardArgs = arrayOfNulls<Any>(2)
                forwardArgs[0] = args[0] as PaintAlphaUpdater
                val value = args[1]
                val previous = seed
                // Because inv of -x equals x - 1, this reduces to seed + 29, e.g. seed 1 gives
                // counter 30.
                counter = (((previous or 0x1d) shl 1) - ((-(previous xor 0x1d)).inv()) - 1) % 128
                val intValue = (value as Number).toInt()
                forwardArgs[1] = intValue
                // Re-enters with the setAlpha2 keys so the inline alpha path below does the work.
                dispatch(forwardArgs, -1131066982, 1131066983, intValue)
                val unit = Unit
                val last = seed
                val common = last and 0x49
                val merged = -(-((last xor 0x49) or common))
                // merged equals last or 0x49, so this is seed + 73 modulo 128, e.g. seed 1 gives
                // 74.
                counter = ((common and merged) + (merged or common)) % 128
                return unit
            }
            val secondPaintArgs = arrayOfNulls<Any>(1)
            val firstPaintArgs = arrayOfNulls<Any>(1)
            val updater = args[0] as PaintAlphaUpdater
            val intValue = (args[1] as Number).toInt()
            val current = counter
            // The xor-plus-carry sum is counter + 65 modulo 128.
            seed = ((current xor 0x41) + ((current and 0x41) shl 1)) % 128
            firstPaintArgs[0] = updater.view
            (FailureReason2.dispatch(firstPaintArgs, -920658607, 920658645, System.currentTimeMillis().toInt()) as Paint).setAlpha(intValue)
            secondPaintArgs[0] = updater.view
            (FailureReason2.dispatch(secondPaintArgs, 1109445010, -1109444985, System.currentTimeMillis().toInt()) as Paint).setAlpha(intValue)
            // Invalidated after both paints change, so the next draw sees one consistent alpha.
            updater.view.invalidate()
            // Keeps counter at seed + 25 modulo 128.
            counter = (seed + 25) % 128
            return null
        }
    }
}
