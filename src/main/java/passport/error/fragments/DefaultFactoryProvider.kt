/*
 * Resolves a ViewModelProvider.Factory on demand. It asks the lazily obtained owner for its
 * default factory and falls back to the no-chip fragment's own default factory when the owner
 * cannot supply one.
 */
package passport.error.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.passport.errors.PassportNoChipErrorFragment

class DefaultFactoryProvider(
    val fragment: PassportNoChipErrorFragment,
    val ownerLazy: Lazy<ViewModelStoreOwner>,
    val variant: Int
): Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        when (variant) {
            0 -> {
                // Reading ownerLazy.value creates the owner on the first call. An owner that does
                // not implement HasDefaultViewModelProviderFactory becomes null here, and the
                // fragment's factory is used instead.
                val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                owner?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }

            else -> {
                val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                owner?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
        }
}
