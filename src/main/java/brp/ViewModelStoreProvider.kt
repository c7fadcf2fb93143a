/*
 * Supplies, by kind, either the lazily produced owner's ViewModelStore or its default creation
 * extras, falling back to CreationExtras.Empty when the owner has no default factory. For example,
 * kind 1 yields the extras.
 */
package brp

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelStoreProvider(val ownerProducer: Lazy<ViewModelStoreOwner>, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            // Even kinds up to 28 produce the store, all others the creation extras
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 ->
                ownerProducer.value.viewModelStore
            else ->
                (ownerProducer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
        }
    }
}
