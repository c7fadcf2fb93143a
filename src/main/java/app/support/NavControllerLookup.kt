package app.support

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import navigation2.SessionStateHolder

/**
 * Finds the [SessionStateHolder] (NavController) that is associated with this
 * fragment by searching the parent fragment hierarchy and possibly up to
 * the root view of this fragment.
 *
 * @throws IllegalStateException if the given fragment is not associated with
 * a NavController
 */
fun Fragment.findNavController(): SessionStateHolder {
    // Walks up the parents. At each level, the fragment itself wins if it is a NavHostFragment,
    // then parentFragmentManager.A_3 if it is one.
    var findFragment: Fragment? = this
    while (findFragment != null) {
        if (findFragment is NavHostFragment) {
            return findFragment.navController
        }
        val primaryNavFragment =
            findFragment.parentFragmentManager.A_3
        if (primaryNavFragment is NavHostFragment) {
            return primaryNavFragment.navController
        }
        findFragment = findFragment.parentFragment
    }

    // Reached only when no fragment in the chain yielded a controller.
    val view = view

    // Try looking for one associated with the view instead, if applicable
    if (view != null) {
        // Whenever a view exists, its result is returned, so the dialog lookup below is never
        // tried.
        return findViewNavController(view)
    }

    // Try looking for one associated with the DialogFragment's dialog's view
    var dialogView: View? = null
    if (this is DialogFragment) {
        val dialog = dialog
        if (dialog != null) {
            dialogView = dialog.window?.decorView
        }
    }

    if (dialogView != null) {
        return findViewNavController(dialogView)
    }

    throw IllegalStateException("Fragment $this does not have a NavController set")
}
