/*
 * This applies a PointF offset to the shapes of an AnimatedViewGroup and then redraws the view.
 * invoke and translate both call dispatch, and dispatch chooses by testing whether an integer
 * expression of a, b and c differs from 1. applyPoint passes the value on as PointF? and calls
 * dispatch again with translate's key pair. The other branch looks up two PathShapes through
 * companion using different key pairs. It gives the first (-x, y) and the second (x, -y) through
 * PathShape.dispatch, then invalidates the view.
 */
package com.jallelor.sdk.core.animation

import android.graphics.PointF
import kotlin.jvm.internal.Lambda

internal class PointTranslateLambda(private val view: AnimatedViewGroup) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return dispatch(
            arrayOf(
                this,
                p1,
            ), -1709729535, 1709729535, System.identityHashCode(this)
        )
    }

    fun translate(offset: PointF) {
        dispatch(
            arrayOf(
                this,
                offset,
            ), -131547351, 131547352, System.identityHashCode(this)
        )
    }

    companion object {
        private var flagCounter: Int = 1
        private var flagSlot: Int = 0

        private fun applyPoint(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(2)
            val lambda = args[0] as PointTranslateLambda
            forwarded[0] = lambda
            val value = args[1]
            // Starting from flagCounter 1, next is 94 and parity is 0, so the second call to
            // dispatch returns and Unit comes back.
            val next = flagCounter + 93
            flagSlot = next % 128
            val parity = next % 2
            // This cast lets null through, but the other branch casts args[1] to PointF without
            // allowing null, so null fails there.
            forwarded[1] = value as PointF?
            val identityHashCode = System.identityHashCode(lambda)
            if (parity != 0) {
                dispatch(forwarded, -131547351, 131547352, identityHashCode)
                throw NullPointerException()
            }
            dispatch(forwarded, -131547351, 131547352, identityHashCode)
            val counter = flagCounter
            val common = counter and 0x37
            val mixed = (counter or 0x37) and common.inv()
            val carry = common shl 1
            // mixed + carry equals counter + 55.
            flagSlot = ((mixed and carry) + (mixed or carry)) % 128
            return Unit
        }

        // Selects the handler from the key arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            val notA = a.inv()
            val notB = b.inv()
            val neither = (a or c).inv()
            if (neither * 880 + ((b or (notA or c.inv()).inv() or neither) * -880
                + (((notB or c).inv() or ((notA or notB).inv() or (notA or c).inv())) * -880 + (b * 881 + a * 881))) != 1
            ) {
                return applyPoint(args)
            }
            val secondShapeArgs = arrayOfNulls<Any>(3)
            val secondViewArgs = arrayOfNulls<Any>(1)
            val firstShapeArgs = arrayOfNulls<Any>(3)
            val firstViewArgs = arrayOfNulls<Any>(1)
            val lambda = args[0] as PointTranslateLambda
            val offset = args[1] as PointF
            val counter = flagSlot
            val common = counter and 0x47
            // This sum equals counter + 71. For example, flagSlot 0 gives 71.
            flagCounter = (((counter or 0x47) and common.inv()) + (common shl 1)) % 128
            firstViewArgs[0] = lambda.view
            val firstShape = AnimatedViewGroup.companion(
                firstViewArgs, -1837369217, 1837369230,
                System.currentTimeMillis().toInt()
            ) as PathShape?
            firstShapeArgs[0] = firstShape
            // The two shape calls get offsets of opposite sign on both axes, so the two shapes
            // move in opposite directions by the same amount.
            firstShapeArgs[1] = -offset.x
            firstShapeArgs[2] = offset.y
            PathShape.dispatch(firstShapeArgs, -2110074221, 2110074227, System.identityHashCode(firstShape))
            secondViewArgs[0] = lambda.view
            val secondShape = AnimatedViewGroup.companion(
                secondViewArgs, 1218289007, -1218288974,
                System.currentTimeMillis().toInt()
            ) as PathShape?
            secondShapeArgs[0] = secondShape
            secondShapeArgs[1] = offset.x
            secondShapeArgs[2] = -offset.y
            PathShape.dispatch(secondShapeArgs, -2110074221, 2110074227, System.identityHashCode(secondShape))
            // invalidate runs only after both shapes have been updated, so a single redraw shows
            // both changes.
            lambda.view.invalidate()
            val current = flagCounter
            // xor plus the shifted and equals current + 69.
            flagSlot = (((current and 0x45.inv()) or (current.inv() and 0x45)) + ((current and 0x45) shl 1)) % 128
            return null
        }
    }
}
