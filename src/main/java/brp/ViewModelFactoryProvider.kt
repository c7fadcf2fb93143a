/*
 * Supplies a ViewModel factory on invoke: the default factory of the lazily produced owner when
 * that owner has one, otherwise the fragment's own default factory. The first invoke forces
 * ownerProducer to create the owner. Every kind follows this same path.
 */
package brp

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import uk.gov.renriria.sdk.brp.photo.instructions.BrpMrzInstructionsFragment

internal class ViewModelFactoryProvider(
    val fragment: BrpMrzInstructionsFragment,
    val ownerProducer: Lazy<ViewModelStoreOwner>,
    val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> (
                    (ownerProducer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                        ?: fragment.defaultViewModelProviderFactory
                    )
            else -> (
                    (ownerProducer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                        ?: fragment.defaultViewModelProviderFactory
                    )
        }
    }
}
