/*
 * Maps each splash navigation option to a NavDirections value, hands it to the injected
 * navigationHelper, then resets the splash view model's navigation action. All error options go to
 * the onboarding error screen, with a title, body and button text read from resources. Options
 * with no route return early, so they neither navigate nor reset the action.
 */
package common

import android.content.res.Resources
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import navigation.NavigationOption
import onboarding.splash.ActiveAuthenticationChallenge
import onboarding.splash.FromSplashToAllowAppWeb
import onboarding.splash.FromSplashToOnboardingErrorFragment
import onboarding.splash.Loading
import onboarding.splash.Maintenance
import onboarding.splash.NfcState
import onboarding.splash.NoNetwork
import onboarding.splash.SplashNavigationAction
import onboarding.splash.SplashViewModel
import onboarding.splash.UpdateRequired
import uk.gov.renriria.app.R

/**
 * Turns the splash screen's states into the next screen of the onboarding graph.
 */
class NavigationRouter(
    private val resources: Resources,
    private val navigationHelper: (NavDirections) -> Unit,
    private val viewModel: SplashViewModel,
) {
    fun navigate(option: NavigationOption) {
        val target: NavDirections = when (option) {
            // ActionOnlyNavDirections carries only the action ID and no arguments.
            UpdateRequired -> ActionOnlyNavDirections(R.id.action_splash_to_updateRequired)
            // The offline and unavailable errors pass no format arguments, while the status-code
            // cases pass their code into the body string.
            NoNetwork -> error(R.string.onb_error_offline_title, R.string.onb_error_offline_body)
            Maintenance -> error(R.string.onb_error_unavailable_title, R.string.onb_error_unavailable_body)
            is ActiveAuthenticationChallenge -> error(R.string.onb_error_title, R.string.onb_error_body, option.statusCode)
            is NfcState -> error(R.string.onb_error_title, R.string.onb_error_body, option.statusCode ?: 0)
            SplashNavigationAction.AnalyticsRationale -> ActionOnlyNavDirections(R.id.globalAnalyticsRationale)
            // Licence and Additional open the same page: the allow-app-web URL string formatted
            // with the handback base URL.
            SplashNavigationAction.Licence, SplashNavigationAction.Additional -> FromSplashToAllowAppWeb(
                resources.getString(R.string.allow_app_web_url, resources.getString(R.string.web_handback_base_url)),
            )
            // Loading, Analytics (consent refused), and any option this router doesn't know, leaves the user on the splash.
            else -> return
        }
        navigationHelper(target)
        // Back to Loading, so a recreated view doesn't navigate again.
        viewModel.navigationAction.value = Loading
    }

    /**
     * Formats the body with args. An NfcState whose statusCode is null passes 0, so a status-code
     * body always gets exactly one argument.
     */
    private fun error(title: Int, body: Int, vararg args: Any) = FromSplashToOnboardingErrorFragment(
        resources.getString(title),
        resources.getString(body, *args),
        resources.getString(R.string.onb_error_button),
    )
}
