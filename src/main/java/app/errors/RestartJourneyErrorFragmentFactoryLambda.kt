/*
 * Supplies the ViewModelProvider.Factory for a restart-journey error fragment view model: it uses
 * the lazily resolved owner's default factory if the owner provides one, and otherwise the
 * fragment's.
 */
package app.errors

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.presentation.errors.RestartJourneyErrorFragment

internal class RestartJourneyErrorFragmentFactoryLambda(val fragment: RestartJourneyErrorFragment, val viewModelLazy: Lazy<*>, val index: Int) : Lambda<ViewModelProvider.Factory>(
    0,
), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading viewModelLazy may create the owner here; a null owner, or one without
        // HasDefaultViewModelProviderFactory, falls back to the fragment's factory.
        val value = viewModelLazy.value as ViewModelStoreOwner?
        val factoryOwner: HasDefaultViewModelProviderFactory? = if (value is HasDefaultViewModelProviderFactory) value else null
        return factoryOwner?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
