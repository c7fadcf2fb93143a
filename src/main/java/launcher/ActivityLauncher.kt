/*
 * launch looks the host up on each call and throws when the primary navigation fragment is null or
 * not a NavHostFragment.
 */
package launcher

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

/**
 * Runs navigation directions on the activity's navigation host, the fragment that its layout makes
 * the primary navigation fragment. A destination that is an activity is started from there, so the
 * callers catch ActivityNotFoundException.
 */
class ActivityLauncher(private val activity: FragmentActivity) {

    fun launch(directions: NavDirections) {
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        host.navController.navigate(directions)
    }
}
