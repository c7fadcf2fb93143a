/*
 * Each call looks the navigation host up afresh; popBackStack does nothing and returns false, here
 * unread, when the back stack has nothing to pop.
 */
package journey

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

/**
 * Restarts the journey on the activity's navigation host: the restart error screen goes and the
 * session sync below it shows again, which starts a new sync each time it is shown.
 */
class JourneyController(private val activity: FragmentActivity) {

    fun restartJourney() {
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        host.navController.popBackStack()
    }
}
