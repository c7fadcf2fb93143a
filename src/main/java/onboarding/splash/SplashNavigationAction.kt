package onboarding.splash

import helpers.dispatchPermittedEvents
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions

/**
 * Runs the step picked by type against the splash fragment each time it is invoked.
 */
class SplashNavigationAction(
    private val fragment: SplashFragment,
    private val type: Type,
): () -> Unit {
    enum class Type { Request, Proceed, Error, }

    /** The analytics consent was given: the journey goes on to the web. */
    object Licence : SplashState()

    /** The analytics consent was refused: the user stays on the splash, with analytics off. */
    object Analytics : SplashState()

    /** The analytics permission screen was accepted: the journey goes on to the web. */
    object Additional : SplashState()

    /** Analytics is neither granted nor permanently denied: ask for consent. */
    object AnalyticsRationale : SplashState()

    override fun invoke() {
        when (type) {
            Type.Request -> fragment.internetPermissionLogic.requestPermission(AndroidPermissions.INTERNET)
            Type.Proceed -> fragment.handleNavigation(Licence)
            Type.Error -> {
                // The Error path clears the pending-navigation flag before it reports the
                // permitted analytics events.
                fragment.viewModel.hasPendingNavigation = false
                dispatchPermittedEvents(
                    analyticsLogger = fragment.analyticsLogger,
                    permissions = AnalyticsPermissions(
                        fragment.requireContext().getString(2131952094) +
                        fragment.requireContext().getString(2131951834),
                    ),
                    permissionConditions = fragment.permissionConditions,
                    event = fragment.analyticsScreen,
                )
            }
        }
    }
}
