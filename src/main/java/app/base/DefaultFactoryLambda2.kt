/*
 * Supplies a ViewModelProvider.Factory when invoked. It uses the lazily resolved owner's default
 * factory if the owner provides one, and otherwise the fragment's own default factory; both
 * caseIndex branches run the same lookup.
 */
package app.base

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import uk.gov.renriria.sdk.brp.errors.BrpNoChipErrorFragment

class DefaultFactoryLambda2(
    val fragment: BrpNoChipErrorFragment,
    val lazyOwner: Lazy<ViewModelStoreOwner?>,
    val caseIndex: Int
) : Function0<ViewModelProvider.Factory> {
    public override fun invoke(): ViewModelProvider.Factory {
        when(caseIndex){
            // Reading lazyOwner.value resolves the owner here. A null owner, or one without a
            // default factory, fails the safe cast and falls back to the fragment's factory.
            0 ->  return lazyOwner.value.let { value ->
                ((value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: fragment.defaultViewModelProviderFactory)
            }
            else ->  return lazyOwner.value.let { value ->
                ((value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: fragment.defaultViewModelProviderFactory)
            }
        }
    }
}
