/*
 * Lets a DispatchFunction act as an ActivityResultCallback by passing each result straight to the
 * function. Equality and hash code follow only the wrapped function.
 */
package app.navigation2

import androidx.activity.result.ActivityResultCallback
import app.client.dispatch.DispatchFunction

class FunctionAdapter(
    val function: DispatchFunction,
    // Both kinds dispatch the same way.
    val kind: Int,
) : ActivityResultCallback<Any?>, kotlin.jvm.internal.FunctionAdapter {
    override fun onActivityResult(result: Any?) {
        function.invoke(result)
    }

    override fun getFunctionDelegate(): kotlin.Function<*> = function

    /**
     * Any object that is both a callback and a FunctionAdapter with an equal delegate counts as
     * equal, whatever its kind.
     */
    override fun equals(other: Any?): Boolean =
        other is ActivityResultCallback<*> &&
            other is kotlin.jvm.internal.FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
