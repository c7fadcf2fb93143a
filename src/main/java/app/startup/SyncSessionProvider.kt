/*
 * Returns a value chosen by the type code given at construction: codes 0 to 2 give the activity's
 * view model store, creation extras or factory, code 3 gives the sync session back stack entry,
 * and any other code gives the fragment itself.
 */
package app.startup

import androidx.navigation.fragment.findNavController
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment

// Supplies the owners, extras and factories used by the fragment's view model delegates
class SyncSessionProvider(private val fragment: SyncSessionFragment, private val type: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (type) {
            // Codes 0 to 2 call requireActivity, so they throw if the fragment isn't attached.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            // getBackStackEntry throws if sync_session_fragment isn't on the back stack.
            3 -> fragment.findNavController().getBackStackEntry(R.id.sync_session_fragment)
            else -> fragment
        }
    }
}
