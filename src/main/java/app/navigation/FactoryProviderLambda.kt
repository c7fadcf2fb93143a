package app.navigation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import uk.gov.renriria.sdk.brp.nfc.instructions.BrpNfcInstructionsFragment

// Provides the lazily resolved owner's default factory when it has one,
// otherwise the fragment's default factory.
class FactoryProviderLambda(
    val fragment: BrpNfcInstructionsFragment,
    val viewModel: Lazy<*>,
    val kind: Int,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Both branches are identical, so kind never changes which factory is returned.
        return when (kind) {
            0 -> {
                // Reading value resolves the lazy owner, and the cast throws if the owner is not a
                // ViewModelStoreOwner.
                val owner = viewModel.value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: fragment.defaultViewModelProviderFactory
            }
            else -> {
                val owner = viewModel.value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: fragment.defaultViewModelProviderFactory
            }
        }
    }
}
