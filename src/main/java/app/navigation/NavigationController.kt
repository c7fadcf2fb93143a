/*
 * Holds one event stream of navigation options: updateNavigationTo publishes an option to
 * observers, and resetNavigation clears the pending mark.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import events.EventLiveData
import navigation.NavigationOption

/**
 * Shared by the screens of one navigation graph: a button posts where the journey goes next, and
 * the screen that observes [navigationOption] carries it out.
 */
class NavigationController : ViewModel() {

    /**
     * Its pending flag is what resetNavigation sets to false.
     */
    val navigationOption = EventLiveData<NavigationOption>()

    fun updateNavigationTo(option: NavigationOption) {
        navigationOption.setValue(option)
    }

    /**
     * Marks the last option as handled, so an observer that comes back to the graph later does not
     * get it again.
     */
    fun resetNavigation() {
        navigationOption.pending.set(false)
    }
}
