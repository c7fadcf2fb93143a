/*
 * Returns either the view model store or the default creation extras of a lazily resolved back
 * stack entry, chosen by index. Even indices from 0 to 18 return the store, while odd indices and
 * any index outside 0 to 18 return the extras.
 */
package provider

import androidx.navigation.NavBackStackEntry

class ViewModelOwnerLambda(
    private val lazy : Lazy<NavBackStackEntry>,
    private val index : Int
) : Function0<Any> {
    /**
     * Every branch reads lazy.value, so the entry is resolved on the first call and the same entry
     * is reused afterwards.
     */
    override fun invoke(): Any = when (index) {
        0 -> lazy.value.viewModelStore
        1 -> lazy.value.defaultViewModelCreationExtras
        2 -> lazy.value.viewModelStore
        3 -> lazy.value.defaultViewModelCreationExtras
        4 -> lazy.value.viewModelStore
        5 -> lazy.value.defaultViewModelCreationExtras
        6 -> lazy.value.viewModelStore
        7 -> lazy.value.defaultViewModelCreationExtras
        8 -> lazy.value.viewModelStore
        9 -> lazy.value.defaultViewModelCreationExtras
        10 -> lazy.value.viewModelStore
        11 -> lazy.value.defaultViewModelCreationExtras
        12 -> lazy.value.viewModelStore
        13 -> lazy.value.defaultViewModelCreationExtras
        14 -> lazy.value.viewModelStore
        15 -> lazy.value.defaultViewModelCreationExtras
        16 -> lazy.value.viewModelStore
        17 -> lazy.value.defaultViewModelCreationExtras
        18 -> lazy.value.viewModelStore
        else -> lazy.value.defaultViewModelCreationExtras
    }
}
