package app.support

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

/**
 * Finds the [NavController] that is associated with the given
 * fragment by searching the parent fragment hierarchy and possibly up to
 * the root view of the fragment.
 *
 * @throws IllegalStateException if the given fragment is not associated with
 * a NavController
 */
object NavControllerLookup {
@JvmStatic
fun findNavController(fragment: Fragment): NavController {
    // Walks up the parents. At each level, the fragment itself wins if it is a NavHostFragment,
    // then parentFragmentManager.primaryNavigationFragment if it is one.
    var findFragment: Fragment? = fragment
    while (findFragment != null) {
        if (findFragment is NavHostFragment) {
            return findFragment.navController
        }
        val primaryNavFragment =
            findFragment.parentFragmentManager.primaryNavigationFragment
        if (primaryNavFragment is NavHostFragment) {
            return primaryNavFragment.navController
        }
        findFragment = findFragment.parentFragment
    }

    // Reached only when no fragment in the chain yielded a controller.
    val view = fragment.view

    // Try looking for one associated with the view instead, if applicable
    if (view != null) {
        // Whenever a view exists, its result is returned, so the dialog lookup below is never
        // tried.
        return Navigation.findNavController(view)
    }

    // Try looking for one associated with the DialogFragment's dialog's view
    var dialogView: View? = null
    if (fragment is DialogFragment) {
        val dialog = fragment.dialog
        if (dialog != null) {
            dialogView = dialog.window?.decorView
        }
    }

    if (dialogView != null) {
        return Navigation.findNavController(dialogView)
    }

    throw IllegalStateException("Fragment $fragment does not have a NavController set")
}

@JvmStatic
fun find(fragment: Fragment): NavController = findNavController(fragment)
}
