package app.base

import androidx.lifecycle.Observer
import app.layout.callback.DispatchLambda
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Lambda

/**
 * Wraps a function so that it can be used as an [Observer].
 *
 * The [FunctionAdapter] interface lets two adapters compare equal when they wrap the same
 * function. [variant] records which constructor built the adapter; the unused trailing
 * parameters of the secondary constructors only tell those constructors apart.
 */
class ObserverFunctionAdapter private constructor(
    @JvmField val variant: Int,
    @JvmField val function: Function<*>
) : Observer<Any?>, FunctionAdapter {

    constructor(function: DispatchLambda) : this(2, function)
    constructor(function: DispatchLambda, marker: Byte) : this(4, function)
    constructor(function: DispatchLambda, marker: Byte, second: Byte) : this(24, function)
    constructor(function: DispatchLambda, marker: Byte, second: Boolean) : this(19, function)
    constructor(function: DispatchLambda, marker: Char) : this(5, function)
    constructor(function: DispatchLambda, marker: Int) : this(9, function)
    constructor(function: DispatchLambda, marker: Short) : this(10, function)

    /**
     * The cast needs a Kotlin Lambda subclass, so any other Function1 throws ClassCastException
     * when the adapter is built.
     */
    constructor(function: Function1<*, *>) : this(23, function as Lambda<*>)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // The variant number picks the cast. A new constructor for another function type needs its
        // number listed here.
        when (variant) {
            2, 4, 5, 9, 10, 19, 24 -> (function as DispatchLambda).invoke(value)
            23 -> (function as Function1<Any?, Any?>).invoke(value)
        }
    }

    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            // Only the wrapped function is compared, not variant. Adapters built by different
            // constructors around the same function are equal, and so is any other Observer
            // adapter wrapping it.
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * This hashes the same function that equals compares, so equal adapters always share a hash
     * code.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
