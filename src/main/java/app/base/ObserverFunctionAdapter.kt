package app.base

import androidx.lifecycle.Observer
import app.layout.callback.DispatchLambda
import app.mrz.input.AnimationStateUpdater
import app.nfc.callbacks.ReferenceCallback
import app.ui.state.AnimationUiState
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

    constructor(function: CallbackDispatcher) : this(0, function)
    constructor(function: CallbackDispatcher, marker: Byte) : this(1, function)
    constructor(function: CallbackDispatcher, marker: Byte, second: Byte) : this(12, function)
    constructor(function: CallbackDispatcher, marker: Byte, second: Char) : this(13, function)
    constructor(function: CallbackDispatcher, marker: Byte, second: Int) : this(14, function)
    constructor(function: CallbackDispatcher, marker: Byte, second: Short) : this(15, function)
    constructor(function: CallbackDispatcher, marker: Byte, second: Boolean) : this(8, function)
    constructor(function: CallbackDispatcher, marker: Char) : this(3, function)
    constructor(function: CallbackDispatcher, marker: Char, second: Byte) : this(17, function)
    constructor(function: CallbackDispatcher, marker: Char, second: Char) : this(18, function)
    constructor(function: CallbackDispatcher, marker: Char, second: Int) : this(28, function)
    constructor(function: CallbackDispatcher, marker: Char, second: Short) : this(29, function)
    constructor(function: CallbackDispatcher, marker: Char, second: Boolean) : this(16, function)
    constructor(function: CallbackDispatcher, marker: Int) : this(6, function)
    constructor(function: CallbackDispatcher, marker: Short) : this(7, function)

    constructor(function: DispatchLambda) : this(2, function)
    constructor(function: DispatchLambda, marker: Byte) : this(4, function)
    constructor(function: DispatchLambda, marker: Byte, second: Byte) : this(24, function)
    constructor(function: DispatchLambda, marker: Byte, second: Boolean) : this(19, function)
    constructor(function: DispatchLambda, marker: Char) : this(5, function)
    constructor(function: DispatchLambda, marker: Int) : this(9, function)
    constructor(function: DispatchLambda, marker: Short) : this(10, function)

    constructor(function: AnimationStateUpdater) : this(11, function)

    constructor(function: ReferenceCallback) : this(22, function)

    /**
     * The cast needs a Kotlin Lambda subclass, so any other Function1 throws ClassCastException
     * when the adapter is built.
     */
    constructor(function: Function1<*, *>) : this(23, function as Lambda<*>)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // The variant number picks the cast. Every CallbackDispatcher variant falls to the else
        // branch. A new constructor for another function type needs its number listed here, or the
        // else cast throws ClassCastException.
        when (variant) {
            2, 4, 5, 9, 10, 19, 24 -> (function as DispatchLambda).invoke(value)
            11 -> (function as AnimationStateUpdater).invoke(value as AnimationUiState)
            22 -> (function as ReferenceCallback).invoke(value)
            23 -> (function as Function1<Any?, Any?>).invoke(value)
            else -> (function as CallbackDispatcher).invoke(value)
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
