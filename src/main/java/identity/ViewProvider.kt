/*
 * Chooses the ViewModelStoreOwner for the verify-identity screen. Variant 0 uses a navigation
 * back-stack entry, so the view models live as long as that entry, and getBackStackEntry throws if
 * the entry is not on the stack. Any other variant scopes them to the fragment.
 */
package identity

import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import uk.gov.renriria.sdk.offboarding.submit.VerifyIdentityFragment

class ViewProvider(
    private val fragment: VerifyIdentityFragment,
    private val variant: Int
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = when (variant) {
        0 -> fragment.findNavController().getBackStackEntry(2131362782)
        else -> fragment
    }

}
