/*
 * Guards a single navigate call on the fragment's NavController.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

/**
 * Follows [directions] only when the current destination knows the action, so a second tap or a
 * late event after the screen has moved on does not crash.
 */
fun Fragment.navigateSafely(directions: NavDirections) {
    val navController = NavHostFragment.findNavController(this)
    // A null current destination, or one without this action (for example after a first tap has
    // already navigated away), makes the call do nothing.
    if (navController.currentDestination?.getAction(directions.actionId) != null) {
        navController.navigate(directions)
    }
}
