/*
 * Looks up the simple name of an object's runtime class: simpleNameOf wraps the object in an array
 * for invoke, which reads only element zero, and casts the result to String.
 */
package com.jallelor.sdk.core.animation3

object ClassNameHelper {

    private var stateFlag = 1
    private var stateIndex = 0

    private fun computeSimpleName(args: Array<out Any?>): Any {
        val obj = args[0]
        val sf = stateFlag
        // (sf and 66) + (sf or 66) equals sf + 66, so i is stateFlag plus 65; with the initial
        // stateFlag of 1, i is 66, which is even, so the name is read below.
        val i = ((sf and 66) + (sf or 66)) - 1
        stateIndex = i % 128
        if (i % 2 != 0) {
            obj!!::class.java.simpleName
            throw NullPointerException()
        }
        val simpleName = obj!!::class.java.simpleName
        val si = stateIndex
        val x2 = si xor 115
        val i2 = ((si and 115) or x2) shl 1
        val i3 = -x2
        stateFlag = ((i2 xor i3) + ((i2 and i3) shl 1)) % 128
        return simpleName
    }

    @JvmStatic
    fun invoke(args: Array<out Any?>?, p1: Int, p2: Int, p3: Int): Any = computeSimpleName(
        args!!
    )

    /** Returns the simple class name of [obj]. */
    @JvmStatic
    fun simpleNameOf(obj: Any): String =
        (invoke(arrayOf(obj), 2036902472, -2036902472, System.currentTimeMillis().toInt()) as String)
}
