/*
 * Serves either a ViewModelStore or CreationExtras from a lazily resolved owner, selected by
 * caseIndex. Even indices from 0 through 28 return the owner's viewModelStore, while odd indices
 * in that range and every index outside it return the owner's default creation extras. Each call
 * reads lazyOwner.value, so the owner is not touched before the first invoke. The owner is cast to
 * ViewModelStoreOwner at call time, so a value of another type, or null, throws then rather than
 * at construction. The result is typed Any?, which leaves callers to cast it to the store or
 * extras they expect.
 */
package app.base

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * T is unconstrained, so nothing about the owner's type is checked until invoke casts it.
 */
class ViewModelLazyAccessor<T>(
    val lazyOwner: Lazy<T>,
    val caseIndex: Int
) : Function0<kotlin.Any?> {
    /**
     * Only the parity of caseIndex within 0..28 matters. For example, 6 yields the store, 7 yields
     * the extras, and -1 or 40 yield the extras via else.
     */
    public override fun invoke(): kotlin.Any? {
        when (caseIndex) {
            // Returns the owner's viewModelStore as-is, and a null owner throws on the non-null
            // cast.
            0 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            // Owners that do not implement HasDefaultViewModelProviderFactory get
            // CreationExtras.Empty, so extras are never null.
            1 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            // Same store lookup as case 0, and every even case up to 28 repeats it.
            2 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            // Same extras lookup as case 1, giving CreationExtras.Empty when the owner has no
            // default factory.
            3 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            4 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            5 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            6 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            7 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            8 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            9 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            10 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            11 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            12 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            13 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            14 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            15 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            16 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            17 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            18 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            19 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            20 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            21 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            22 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            23 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            24 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            25 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            26 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            27 -> return (lazyOwner.value as ViewModelStoreOwner).let { value -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty }
            // 28 is the highest index that yields a store, so 29 and above fall through to else.
            28 -> return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
            else -> {
                // Catches negative indices and any index above 28, returning extras with the same
                // Empty fallback as the odd cases.
                return (lazyOwner.value as ViewModelStoreOwner).let { value ->
                    (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                        ?: CreationExtras.Empty
                }
            }
        }
    }
}
