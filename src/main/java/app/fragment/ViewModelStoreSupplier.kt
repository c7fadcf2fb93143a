package app.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the view model store of the lazily resolved owner for the even kinds 0 to 26 and its
 * default creation extras for every other kind
 */
class ViewModelStoreSupplier(
    private val lazy: Lazy<ViewModelStoreOwner>,
    private val kind: Int
) : () -> Any {
    /**
     * fetch the view model store
     */
    private val viewModelStore
        get() = lazy.value.viewModelStore

    /**
     * fetch the default creation extras
     */
    private val defaultViewModelCreationExtras
        get() = (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty

    override fun invoke(): Any {
        // Kinds 0, 2, …, 26 give the store; odd, negative or larger kinds such as 27 or -2 give
        // the extras. Both read lazy.value only here.
        return if (kind in 0..26 && kind % 2 == 0) viewModelStore else defaultViewModelCreationExtras
    }
}
