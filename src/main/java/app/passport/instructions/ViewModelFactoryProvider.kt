/*
 * Produces the ViewModelProvider.Factory for a PassportPhotoInstructionsFragment's view model. It
 * takes the factory from a lazily resolved ViewModelStoreOwner when that owner offers a default
 * one, and otherwise falls back to the fragment's.
 */
package app.passport.instructions

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import uk.gov.renriria.sdk.passport.photo.instructions.PassportPhotoInstructionsFragment

internal class ViewModelFactoryProvider(
    private val fragment: PassportPhotoInstructionsFragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
    private val switchId: Int,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Both branches run the same steps, so switchId does not change the result.
        when (switchId) {
            0 -> {
                // Reading value resolves the lazy owner on the first call, and later calls reuse
                // the same owner.
                val owner = viewModelLazy.value
                if (owner is HasDefaultViewModelProviderFactory) {
                    return owner.defaultViewModelProviderFactory
                }
                // Used when the owner has no default factory.
                return fragment.defaultViewModelProviderFactory
            }
            else -> {
                val owner = viewModelLazy.value
                if (owner is HasDefaultViewModelProviderFactory) {
                    return owner.defaultViewModelProviderFactory
                }
                return fragment.defaultViewModelProviderFactory
            }
        }
    }
}
