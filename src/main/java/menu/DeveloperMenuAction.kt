/*
 * Acts as a callable that either builds the developer menu or performs one of its navigations,
 * depending on the selector it was built with. Selector 0 yields the item array that the menu
 * adapter shows, and each item holds another instance of this class whose selector picks the
 * destination when that item's action runs.
 */
package menu

import androidx.navigation.ActionOnlyNavDirections
import navigation.NavigationHelper
import uk.gov.renriria.app.R
import uk.gov.renriria.app.developer.menu.DeveloperMenuFragment

/**
 * Selector 0 builds the developer menu items; every other selector navigates to a developer screen.
 */
internal class DeveloperMenuAction(
    private val fragment: DeveloperMenuFragment,
    private val selector: Int
) : () -> Any {
    /**
     * Returns the item array for selector 0 and Unit after navigating for every other selector, so
     * callers that only trigger navigation can ignore the result.
     */
    override fun invoke(): Any {
        when (selector) {
            0 -> return arrayOf(
                DeveloperMenuItem(
                    action = DeveloperMenuAction(fragment, 1),
                    subtitle = "Turn on / off available feature flags within the app",
                    title = "Feature flags"
                ),
                DeveloperMenuItem(
                    action = DeveloperMenuAction(fragment, 2),
                    subtitle = "Launch new ID check sessions",
                    title = "Session"
                ),
                DeveloperMenuItem(
                    action = DeveloperMenuAction(fragment, 3),
                    subtitle = "View string resource translations",
                    title = "Translations"
                ),
                DeveloperMenuItem(
                    action = DeveloperMenuAction(fragment, 4),
                    title = fragment.getString(2131951783)
                )
            )
            // Selectors 1 to 3 map to fixed destinations, while 4 and any other value fall through
            // to the developer menu destination.
            1 -> NavigationHelper.navigate(fragment, ActionOnlyNavDirections(R.id.featureFlagsMenuFragment))
            2 -> NavigationHelper.navigate(fragment, ActionOnlyNavDirections(R.id.sessionSettingFragment))
            3 -> NavigationHelper.navigate(fragment, ActionOnlyNavDirections(R.id.translationsFragment))
            else -> NavigationHelper.navigate(fragment, ActionOnlyNavDirections(R.id.developerMenuFragment))
        }
        return Unit
    }
}
