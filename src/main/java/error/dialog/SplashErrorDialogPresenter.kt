/*
 * Answers each permission callback on the splash by building a navigation direction from resource
 * strings and passing it to the fragment's navigate extension. A grant leads to the allow-app-web
 * screen, and the contextual case leads to the permission request screen. A denial and a permanent
 * denial both lead to the same error screen.
 */
package error.dialog

import android.content.res.Resources
import onboarding.splash.FromSplashToAllowAppWeb as SplashToAllowAppWeb
import onboarding.splash.FromSplashToOnboardingErrorFragment as SplashToOnboardingErrorPermissionDenied
import onboarding.splash.FromSplashToOnboardingPermissionRequestFragment as SplashToPermissionRequestError
import permissions.CameraPermissionCallback
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import utils.navigate

/**
 * The splash screen's answers to the internet permission request (ErrorDialogPresenter's kind 3,
 * moved here so that the splash builds without the BRP, driving licence and passport routes).
 */
class SplashErrorDialogPresenter(private val fragment: SplashFragment) : CameraPermissionCallback {

    /**
     * Read on each call, so the fragment must be attached; otherwise its resources throw
     * IllegalStateException.
     */
    fun getSplashResources(): Resources {
        return fragment.resources
    }

    override fun onGranted() {
        // The inner string uses the same resource ID as the handback base URL in
        // HandbackViewModel and is substituted into a format string to build the URL for
        // SplashToAllowAppWeb.
        val plainUrl = getSplashResources().getString(
            2131952122,
            getSplashResources().getString(2131952566)
        )
        val direction = SplashToAllowAppWeb(plainUrl)

        fragment.navigate(direction)
    }

    override fun onContextualUi() {
        // The subtitle is a format string filled with a second string, while the link text is used
        // as is.
        val subTitle = getSplashResources().getString(
            2131952121,
            getSplashResources().getString(2131951655)
        )
        val detailsLinkText = getSplashResources().getString(2131952120)
        val action = SplashToPermissionRequestError(
            subTitle,
            detailsLinkText
        )
        fragment.navigate(action)
    }

    /**
     * A permanent denial shows the same error screen as a plain denial.
     */
    override fun onPermanentlyDenied() = showSettingsErrorDialog()

    /**
     * Passes the title, the body and the button text, in that order; the body is a format string
     * given one inner string.
     */
    fun showSettingsErrorDialog() {
        val action =
            SplashToOnboardingErrorPermissionDenied(
                getSplashResources().getString(2131952138),
                getSplashResources().getString(
                    2131951647,
                    getSplashResources().getString(2131951655)
                ),
                getSplashResources().getString(2131951755)
            )
        fragment.navigate(action)
    }

    override fun onDenied() = showSettingsErrorDialog()
}
