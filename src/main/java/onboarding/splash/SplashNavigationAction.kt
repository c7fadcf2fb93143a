package onboarding.splash

import app.helpers.dispatchPermittedEvents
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

    override fun invoke() {
        when (type) {
            Type.Request -> fragment.internetPermissionLogic.requestPermission(AndroidPermissions.INTERNET)
            Type.Proceed -> fragment.fragmentHelper.proceed()
            Type.Error -> {
                // The Error path clears the pending-navigation flag before it reports the
                // permitted analytics events.
                fragment.viewModel.hasPendingNavigation = false
                dispatchPermittedEvents(
                    analyticsLogger = fragment.analyticsLogger,
                    permissions = org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.s(
                        fragment.requireContext().getString(2131952094),
                        fragment.requireContext().getString(2131951834),
                        AnalyticsPermissions.Companion,
                    ),
                    permissionConditions = fragment.permissionConditions,
                    currentScreen = fragment.analyticsScreen,
                )
            }
        }
    }
}
