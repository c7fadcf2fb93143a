/*
 * Supplies the ViewModelProvider.Factory for the photo error screen's view model. Each call reads
 * the lazy ViewModelStoreOwner and prefers that owner's default factory. Every index takes the
 * same path, so index does not change the result.
 */
package app.driving.flow

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.driving.errors.PhotoErrorFragment

class PhotoErrorViewModelFactoryLambda(
    val owner: PhotoErrorFragment,
    val viewModels: Lazy<ViewModelStoreOwner>,
    val index: Int,
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    // uses the owner's default factory if it has one, else the fragment's
    override fun invoke(): ViewModelProvider.Factory {
        return when (index) {
            0 -> {
                val factoryPromise: ViewModelProvider.Factory =
                    (viewModels.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                        ?: owner.defaultViewModelProviderFactory
                factoryPromise
            }
            else -> {
                val factoryPromise: ViewModelProvider.Factory =
                    (viewModels.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                        ?: owner.defaultViewModelProviderFactory
                factoryPromise
            }
        }
    }
}
