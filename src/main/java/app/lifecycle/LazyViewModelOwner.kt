/*
 * Supplies, as a no-argument function, either the view-model store or the default creation extras
 * of an owner held behind a lazy value, and kind chooses which one. Each call to invoke reads the
 * lazy value, so the owner is created on the first call and reused after that. Even kinds from 0
 * to 28 yield the store. Odd kinds from 1 to 27, and every kind outside 0..28, yield the creation
 * extras. The result is typed Any, so the caller must cast it to what it asked for.
 */
package app.lifecycle

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

/**
 * viewModelLazy must resolve to a ViewModelStoreOwner, or invoke throws ClassCastException for
 * every kind. kind is fixed at construction, so one instance always returns the same sort of
 * object.
 */
class LazyViewModelOwner(
    val viewModelLazy: Lazy<*>,
    val kind: Int,
) : () -> Any {

    /**
     * Only kind decides the branch. For example, kind 6 returns the store, kind 7 returns the
     * extras, and kind 29 or -1 reaches else and also returns the extras.
     */
    override fun invoke(): Any = when (this.kind) {
        // Reading value here runs the lazy initializer the first time. An exception from that
        // initializer propagates out of invoke.
        0 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        // Every odd branch repeats this same extras lookup, and so does else. Changing one copy
        // without the others would make kinds that now agree return different things.
        1 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                // An owner that does not implement HasDefaultViewModelProviderFactory has no
                // default extras, so CreationExtras.Empty is returned instead of failing.
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        2 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        3 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        4 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        5 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        6 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        7 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        8 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        9 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        10 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        11 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        12 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        13 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        14 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        15 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        16 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        17 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        18 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        19 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        20 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        21 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        22 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        23 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        24 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        25 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        26 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        27 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
        // 28 is the last even kind handled here. Any larger kind, even or odd, falls through to
        // the extras branch below.
        28 -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .viewModelStore
        else -> (this.viewModelLazy.value as ViewModelStoreOwner)
            .let {
                // This else covers 29, every larger kind and all negative kinds, so an unexpected
                // kind yields creation extras rather than an error.
                if (it is HasDefaultViewModelProviderFactory)
                    it.defaultViewModelCreationExtras
                else CreationExtras.Empty
            }
    }
}
