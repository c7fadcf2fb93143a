package app.mrz.input

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each value to a Kotlin function and is equal to any adapter wrapping the same function.
class FunctionObserverAdapter(private val ruleOrdinal: Int, private val function: Function1<*, *>) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        when (ruleOrdinal) {
            else -> (function as Function1<Any?, *>).invoke(value)
        }
    }

    /**
     * Equality rests on the wrapped function, so two adapters around the same function count as
     * the same observer.
     */
    override fun equals(other: Any?): Boolean {
        when (ruleOrdinal) {
            else -> {
                if (other is Observer<*> && other is FunctionAdapter) {
                    return function == other.getFunctionDelegate()
                }

                return false
            }
        }
    }

    override fun hashCode(): Int {
        when (ruleOrdinal) {
            else -> {
                // This matches equals: equal adapters wrap the same function and so share its
                // hash.
                return function.hashCode()
            }
        }
    }

    override fun getFunctionDelegate(): Function<*> = function
}
