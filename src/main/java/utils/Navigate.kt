/*
 * findNavController throws IllegalStateException when the fragment is not hosted inside a
 * navigation host.
 */
package utils

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

/**
 * Follows the directions on the nav controller that hosts this fragment.
 */
fun Fragment.navigate(directions: NavDirections) {
    NavHostFragment.findNavController(this).navigate(directions)
}
