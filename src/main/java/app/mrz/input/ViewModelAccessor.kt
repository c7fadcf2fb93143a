/*
 * Resolves a lazily held ViewModelStoreOwner on each call and returns either its store or its
 * creation extras, typed as a no-argument function returning Any.
 */
package app.mrz.input

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

// Even kinds supply the owner's ViewModelStore, odd kinds its default creation extras.
class ViewModelAccessor(lazy: Lazy<*>, val kind: Int) : () -> Any {
    /**
     * Kept as Any and cast back at each call, so the owner is resolved when the function is
     * invoked, not when it is constructed.
     */
    val lazyViewModel: Any = lazy

    override operator fun invoke(): Any = when (kind) {
        // Only even kinds up to 28 are listed; kind 30, for example, falls to the else branch and
        // returns extras.
        0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> {
            val lazy = lazyViewModel as Lazy<*>
            (lazy.value as ViewModelStoreOwner).viewModelStore
        }
        else -> {
            val lazy = lazyViewModel as Lazy<*>
            val value = lazy.value as ViewModelStoreOwner
            if (value is HasDefaultViewModelProviderFactory) {
                value.defaultViewModelCreationExtras
            } else {
                // An owner without a default provider factory gets empty extras instead of an
                // error.
                CreationExtras.Empty
            }
        }
    }
}
