/*
 * Feeds a float to the PathShape the view provides, gives the resulting Path back to the view,
 * records the float in a Ref.FloatRef and invalidates the view. setValue and invoke call the
 * static dispatch, which routes either to invokeValue, a bridge that converts to Float and
 * re-enters with the setValue keys, or to applyValue, which performs the update. The target
 * reference is shared with whoever built the updater, so they can read the last applied value.
 * seed and counter are companion state shared by all instances.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Path
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * target is written only at the end of a completed update.
 */
internal class PathStrokeUpdater(
    private val view: FailureReason2,
    private val target: Ref.FloatRef
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    fun setValue(value: Float) {
        dispatch(arrayOf<Any?>(this, value), 543059350, -543059349, System.identityHashCode(this))
    }

    override fun invoke(value: Any?): Any? {
        return dispatch(arrayOf<Any?>(this, value), 2014132141, -2014132141, System.identityHashCode(this))
    }

    companion object {
        private var seed: Int = 1
        private var counter: Int = 0

        private fun applyValue(args: Array<Any?>): Any? {
            val pathArgs = arrayOfNulls<Any>(2)
            val shapeArgs = arrayOfNulls<Any>(2)
            val viewArgs = arrayOfNulls<Any>(1)
            val updater = args[0] as PathStrokeUpdater
            val floatValue = (args[1] as Number).toFloat()
            System.identityHashCode(updater)
            System.identityHashCode(updater)
            val view = updater.view
            viewArgs[0] = view
            // Asks the view for its PathShape; the cast allows null, which is then passed on
            // unchanged as shapeArgs[0].
            val shape = FailureReason2.dispatch(viewArgs, 1285116185, -1285116180, System.currentTimeMillis().toInt()) as PathShape?
            shapeArgs[0] = shape
            shapeArgs[1] = floatValue
            pathArgs[0] = view
            // PathShape.dispatch turns the shape and the float into a nullable Path, which is sent
            // back to the view together with the view itself.
            pathArgs[1] = PathShape.dispatch(shapeArgs, 1782512331, -1782512330, System.identityHashCode(shape)) as Path?
            FailureReason2.dispatch(pathArgs, -1654264182, 1654264212, System.currentTimeMillis().toInt())
            // Set after the path is installed, so an exception in either lookup leaves the
            // previous value in target.
            updater.target.element = floatValue
            updater.view.invalidate()
            val current = counter
            val common = current and 0x4b
            val diff = (current or 0x4b) and common.inv()
            val carry = common shl 1
            // (a and b) + (a or b) is a + b, and diff plus carry is counter + 75, e.g. counter 0
            // gives 75, odd, returning null.
            val next = (diff and carry) + (diff or carry)
            seed = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun invokeValue(args: Array<Any?>): Any? {
            val forwardArgs = arrayOfNulls<Any>(2)
            val updater = args[0] as PathStrokeUpdater
            forwardArgs[0] = updater
            val value = args[1]
            val current = counter
            // Reduces to counter + 17, e.g. counter 0 gives 17, odd, so the bridge returns Unit.
            val next = ((current and 0x11.inv()) or (current.inv() and 0x11)) - ((current and 0x11) shl 1).inv() - 1
            seed = next % 128
            val parity = next % 2
            // Conversion happens after seed is written; a non-Number argument throws here.
            forwardArgs[1] = (value as Number).toFloat()
            val identityHashCode = System.identityHashCode(updater)
            if (parity == 0) {
                dispatch(forwardArgs, 543059350, -543059349, identityHashCode)
                throw NullPointerException()
            }
            dispatch(forwardArgs, 543059350, -543059349, identityHashCode)
            return Unit
        }

        // Routes to the unboxing bridge or to the update itself, depending on the key values.
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, noise: Int): Any? {
            // The branch depends only on key, check and noise.
            val notKey = key.inv()
            if (((notKey or check.inv()).inv() or (check or noise.inv()).inv()) * 420
                + ((check or notKey) * -420 + ((check or noise).inv() * 420 + (check * 421 + key * -419))) != 1
            ) {
                return invokeValue(args)
            }
            return applyValue(args)
        }
    }
}
