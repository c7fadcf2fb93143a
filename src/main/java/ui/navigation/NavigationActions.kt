package ui.navigation

import androidx.fragment.app.Fragment
import navhelper.NavigationHelper
import t2.B_2

object NavigationActions {
    val TAG = NavigationActions::class.java.simpleName

    /**
     * Returns a deferred action. Nothing happens until it is invoked, and then navigation runs
     * before next.
     */
    fun create(fragment: Fragment, directions: B_2,
               next: () -> Unit): () -> Unit = {
        NavigationHelper.navigate(fragment, directions)
        next.invoke()
    }
}
