/*
 * Attaches one throwable to another as suppressed through the reflected Throwable.addSuppressed,
 * and does nothing when that lookup found no method.
 */
package suppression

import java.lang.reflect.Method

open class SuppressionHelper() {
    constructor(marker: Int) : this()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val addSuppressedMethod: Method? = ThrowableSuppression.addSuppressedMethod
        if (addSuppressedMethod != null) {
            addSuppressedMethod.invoke(cause, exception)
        }
    }
}
