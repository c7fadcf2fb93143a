/*
 * Supplies the factory for a view model whose owner is resolved lazily. It forces the lazy value
 * and uses that owner's default factory when the owner provides one. Otherwise it falls back to
 * the fragment's own default factory.
 */
package app.errors

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.presentation.errors.ErrorUnsupportedDocumentTypeFragment

class ViewModelFactorySupplier(
    private val target: ErrorUnsupportedDocumentTypeFragment,
    private val viewModelLazy: Lazy<*>,
    private val index: Int
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    override operator fun invoke(): ViewModelProvider.Factory {
        when (index) {
            0 -> {
                // Both index branches run the same steps. Reading value resolves the owner, and a
                // value that is not a ViewModelStoreOwner throws ClassCastException.
                val owner = viewModelLazy.value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return target.defaultViewModelProviderFactory
            }

            else -> {
                val owner = viewModelLazy.value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return target.defaultViewModelProviderFactory
            }
        }
    }
}
