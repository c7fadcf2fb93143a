package app.base

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.brp.errors.BrpIncorrectDocCodeErrorFragment

/**
 * Supplies the view model factory of the lazily produced owner, falling back to the
 * fragment's own default factory.
 */
internal class DefaultFactoryLambda(
    @JvmField val fragment: BrpIncorrectDocCodeErrorFragment,
    @JvmField val ownerProducer: Lazy<*>,
    @JvmField val variant: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        // Reading value forces the lazy producer. A null owner, or one without a default factory,
        // falls back to the fragment's factory. A non-null value that is not a ViewModelStoreOwner
        // throws ClassCastException.
        val owner = ownerProducer.value as ViewModelStoreOwner?
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
