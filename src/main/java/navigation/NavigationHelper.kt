/*
 * Gathers static navigation utilities that fragments call instead of repeating NavController and
 * FragmentManager lookups.
 */
package navigation

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import logtag.logTagOf

/**
 * The screens' navigation steps: follow directions on the fragment's nav controller, the tag a
 * screen logs under, and whether a dialog is already up in a fragment manager.
 */
object NavigationHelper {

    fun navigate(fragment: Fragment, directions: NavDirections) {
        // The fragment must sit inside a NavHostFragment; otherwise findNavController throws
        // IllegalStateException.
        NavHostFragment.findNavController(fragment).navigate(directions)
    }

    fun logTag(fragment: Fragment): String = logTagOf(fragment)

    /**
     * Only a dialog fragment whose dialog exists and is showing counts, so an added but dismissed
     * or not-yet-created dialog gives false. Only this manager's own fragments are checked, not
     * child managers.
     */
    fun isDialogShown(fragmentManager: FragmentManager): Boolean =
        fragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true }
}
