/*
 * Supplies the view model factory: the lazy owner's default factory when that owner provides one,
 * otherwise the fragment's own default factory. Reading owner.value creates the lazy owner on the
 * first call.
 */
package facescan

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment

class FaceScannerViewModelFactoryProvider(
    private val fragment: FaceScannerFragment,
    private val owner: Lazy<ViewModelStoreOwner>,
    private val index: Int,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
