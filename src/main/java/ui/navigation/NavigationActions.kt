/*
 * Holds the shared log tag and builds callbacks that navigate a fragment with the given directions
 * and then run the next action.
 */
package ui.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import utils.navigate

object NavigationActions {
    val TAG = NavigationActions::class.java.simpleName

    fun create(fragment: Fragment, directions: NavDirections,
               next: () -> Unit): () -> Unit = {
        fragment.navigate(directions)
        next.invoke()
    }
}
