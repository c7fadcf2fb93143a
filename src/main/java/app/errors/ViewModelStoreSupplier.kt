/*
 * Resolves a view model store owner by invoking the wrapped target and casting the result, with
 * index choosing how the target is treated. Index 7 returns the target itself after a cast, and
 * any cast that does not match throws ClassCastException.
 */
package app.errors

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreSupplier(
    private val target: Any,
    private val index: Int
) : Lambda<Any>(0), Function0<Any> {

    override operator fun invoke(): Any {
        return when (index) {
            0 -> (target as Function0<*>).invoke() as ViewModelStoreOwner
            1, 2 -> (target as FragmentArgumentSupplier).invoke() as ViewModelStoreOwner
            3, 4 -> (target as Function0<*>).invoke() as ViewModelStoreOwner
            5, 6 -> (target as Function0<*>).invoke() as ViewModelStoreOwner
            7 -> target as CommitSessionContinuation
            else -> (target as ViewModelStoreSupplier).invoke() as ViewModelStoreOwner
        }
    }
}
