/*
 * This rebuilds an AnimatedViewGroup's drawn path for an animated Float and then redraws the view.
 * invoke and updatePath both call dispatch, and dispatch picks a branch by testing whether an
 * integer expression of a, b and c differs from 1. One branch converts the value and calls
 * dispatch again with updatePath's key pair. The other branch fetches a PathShape through
 * AnimatedViewGroup.companion, passes the view and shape.trimmedPath(value) back through
 * companion, and calls invalidate.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Path
import kotlin.jvm.internal.Lambda

internal class PathInvalidateLambda(private val view: AnimatedViewGroup) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return dispatch(
            arrayOf(
                this,
                p1,
            ), 467635184, -467635183, System.identityHashCode(this)
        )
    }

    fun updatePath(value: Float) {
        dispatch(
            arrayOf(
                this,
                value,
            ), 1679446230, -1679446230, System.identityHashCode(this)
        )
    }

    companion object {
        private var flagCounter: Int = 1
        private var flagSlot: Int = 0

        // Selects the handler from the key arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            val onlyA = (a.inv() or b).inv()
            val notB = b.inv()
            val onlyB = (a or notB).inv()
            if ((onlyB or ((notB or c.inv()).inv() or onlyA)) * 262
                + (onlyB * -786 + ((onlyA or onlyB or (notB or c).inv()) * 262 + (b * 263 + a * -523))) != 1
            ) {
                val pathArgs = arrayOfNulls<Any>(2)
                val shapeArgs = arrayOfNulls<Any>(2)
                val viewArgs = arrayOfNulls<Any>(1)
                val lambda = args[0] as PathInvalidateLambda
                val value = (args[1] as Number).toFloat()
                // With flagCounter at its initial value of 1, flagSlot becomes 26.
                flagSlot = (flagCounter + 25) % 128
                val view = lambda.view
                viewArgs[0] = view
                val shape = AnimatedViewGroup.companion(
                    viewArgs, 1285116185, -1285116180,
                    System.currentTimeMillis().toInt()
                ) as PathShape?
                shapeArgs[0] = shape
                shapeArgs[1] = value
                pathArgs[0] = view
                // If companion returns no shape, null is passed on in place of a trimmed path.
                pathArgs[1] = shape?.trimmedPath(value)
                AnimatedViewGroup.companion(pathArgs, -1654264182, 1654264212, System.currentTimeMillis().toInt())
                // invalidate is needed here, because otherwise the updated path would not be drawn
                // until some other event redraws the view.
                lambda.view.invalidate()
                val counter = flagCounter
                // 2*(counter or 7) - (counter xor 7) equals counter + 7.
                flagSlot = (((counter or 7) shl 1) - (counter xor 7)) % 128
                return null
            }
            val forwarded = arrayOfNulls<Any>(2)
            val lambda = args[0] as PathInvalidateLambda
            forwarded[0] = lambda
            val value = args[1]
            val counter = flagSlot
            val common = counter and 0x2f
            // This works out to (counter xor 0x2f) + 2*(counter and 0x2f), which is counter + 47.
            // For example, flagSlot 0 gives 47.
            flagCounter = (((counter or 0x2f) and common.inv()) - ((common shl 1).inv()) - 1) % 128
            forwarded[1] = (value as Number).toFloat()
            dispatch(forwarded, 1679446230, -1679446230, System.identityHashCode(lambda))
            val current = flagCounter
            val shared = current and 0x23
            // This sum equals current + 35.
            flagSlot = (shared + ((current xor 0x23) or shared)) % 128
            return Unit
        }
    }
}
