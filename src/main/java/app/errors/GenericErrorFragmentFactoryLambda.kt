/*
 * Supplies the ViewModelProvider.Factory for a generic error fragment view model: it uses the
 * lazily resolved owner's own default factory when that owner offers one, and otherwise the
 * fragment's.
 */
package app.errors

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.presentation.errors.GenericErrorFragment

internal class GenericErrorFragmentFactoryLambda(val fragment: GenericErrorFragment, val viewModelLazy: Lazy<*>, val index: Int) : Lambda<ViewModelProvider.Factory>(
    0,
), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading viewModelLazy here may create the owner; a null owner, or one that does not
        // implement HasDefaultViewModelProviderFactory, falls through to the fragment's factory.
        val value = viewModelLazy.value as ViewModelStoreOwner?
        val factoryOwner: HasDefaultViewModelProviderFactory? = if (value is HasDefaultViewModelProviderFactory) value else null
        return factoryOwner?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
