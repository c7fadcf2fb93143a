/*
 * Picks the view model factory for a lazily resolved store owner. Invoking it resolves the lazy
 * value, which must be a ViewModelStoreOwner or the cast throws. The owner's default factory is
 * returned when the owner provides one; otherwise the fragment's default factory is used.
 */
package licence.back.confirmation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment

internal class ViewModelFactoryProvider(
    private val fragment: LicenceBackConfirmationFragment,
    private val lazy: Lazy<*>,
    private val kind: Int
) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        val owner = lazy.value as ViewModelStoreOwner
        val hasDefaultVMFactory = owner as? HasDefaultViewModelProviderFactory
        val defaultViewModelProviderFactory =
            hasDefaultVMFactory?.defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
