/*
 * Passes a width to the PathShape the view provides, gives the resulting Path back to the view and
 * invalidates it. setWidth and invoke call the static dispatch, which routes either to
 * invokeValue, a bridge that converts to Float and re-enters dispatch with the setWidth keys, or
 * to applyValue. The lookups and key pairs in applyValue match those used for the path stroke
 * update, but no value is recorded afterwards. seed and counter are companion state shared by all
 * instances; applyValue reads seed where the other helpers read counter.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Path
import kotlin.jvm.internal.Lambda

internal class PathWidthUpdater(
    private val view: FailureReason2
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * noise is the identity hash of this, not the width.
     */
    fun setWidth(width: Float) {
        dispatch(arrayOf<Any?>(this, width), 697166985, -697166984, System.identityHashCode(this))
    }

    /**
     * Function1 entry point; any Number is accepted and converted with toFloat.
     */
    override fun invoke(width: Any?): Any? {
        return dispatch(arrayOf<Any?>(this, width), -377564269, 377564269, System.identityHashCode(this))
    }

    companion object {
        private var seed: Int = 1
        private var counter: Int = 0

        private fun invokeValue(args: Array<Any?>): Any? {
            val forwardArgs = arrayOfNulls<Any>(2)
            val updater = args[0] as PathWidthUpdater
            forwardArgs[0] = updater
            val value = args[1]
            val current = counter
            val common = current and 0x2d
            // Since inv of -x is x - 1, this reduces to counter + 45, e.g. counter 0 gives 45,
            // odd, so the bridge returns Unit.
            val next = (((current xor 0x2d) or common) shl 1) - (-((current or 0x2d) and common.inv())).inv() - 1
            seed = next % 128
            val parity = next % 2
            // The argument is converted after seed is written, so a non-Number throws with seed
            // already changed.
            forwardArgs[1] = (value as Number).toFloat()
            val identityHashCode = System.identityHashCode(updater)
            if (parity == 0) {
                dispatch(forwardArgs, 697166985, -697166984, identityHashCode)
                throw NullPointerException()
            }
            dispatch(forwardArgs, 697166985, -697166984, identityHashCode)
            return Unit
        }

        private fun applyValue(args: Array<Any?>): Any? {
            val updater = args[0] as PathWidthUpdater
            val floatValue = (args[1] as Number).toFloat()
            val current = seed
            // The xor-plus-carry sum is seed + 23, e.g. seed 1 gives 24, even, so the first branch
            // returns null.
            val next = (current xor 0x17) + ((current and 0x17) shl 1)
            counter = next % 128
            // Both branches make the same chain of calls: view to PathShape, PathShape to Path,
            // Path back to view, then invalidate.
            if (next % 2 == 0) {
                val pathArgs = arrayOfNulls<Any>(2)
                val shapeArgs = arrayOfNulls<Any>(2)
                val viewArgs = arrayOfNulls<Any>(1)
                val view = updater.view
                viewArgs[0] = view
                // The cast allows a null shape, which is passed on to PathShape.dispatch
                // unchanged.
                val shape = FailureReason2.dispatch(viewArgs, 1285116185, -1285116180,
                    System.currentTimeMillis().toInt()) as PathShape?
                shapeArgs[0] = shape
                shapeArgs[1] = floatValue
                pathArgs[0] = view
                // Argument order is shape then width; the returned nullable Path is paired with
                // the view for the final call.
                pathArgs[1] = PathShape.dispatch(shapeArgs, 1782512331, -1782512330, System.identityHashCode(shape)) as Path?
                FailureReason2.dispatch(pathArgs, -1654264182, 1654264212, System.currentTimeMillis().toInt())
                // Invalidated last so the redraw uses the Path just installed.
                updater.view.invalidate()
                return null
            }
            val pathArgs = arrayOfNulls<Any>(2)
            val shapeArgs = arrayOfNulls<Any>(2)
            val viewArgs = arrayOfNulls<Any>(1)
            val view = updater.view
            viewArgs[0] = view
            // Same lookup and key pair as the even branch, with the current time truncated to Int
            // as noise.
            val shape = FailureReason2.dispatch(viewArgs, 1285116185, -1285116180, System.currentTimeMillis().toInt()) as PathShape?
            shapeArgs[0] = shape
            shapeArgs[1] = floatValue
            pathArgs[0] = view
            pathArgs[1] = PathShape.dispatch(shapeArgs, 1782512331, -1782512330, System.identityHashCode(shape)) as Path?
            FailureReason2.dispatch(pathArgs, -1654264182, 1654264212, System.currentTimeMillis().toInt())
            updater.view.invalidate()
            throw NullPointerException()
        }

        // Routes to the unboxing bridge or to the update itself, depending on the key values.
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, noise: Int): Any? {
            // The branch depends only on key, check and noise.
            val notNoise = noise.inv()
            val notCheck = check.inv()
            if (((key or notNoise or check).inv() or ((noise or notCheck).inv() or (key.inv() or notCheck).inv())) * 164
                + ((key or noise) * 164 + (((notNoise or check).inv() or key) * -328 + (check * -163 + key * 165))) != 1
            ) {
                return invokeValue(args)
            }
            return applyValue(args)
        }
    }
}
