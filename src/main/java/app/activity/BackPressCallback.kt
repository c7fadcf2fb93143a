/*
 * Routes a back press to one of several handlers picked by an integer mode fixed at construction,
 * casting the stored target to the type that mode expects. The activity modes find the first child
 * of the host's nav host fragment and pass the press to it when it implements
 * BackNavigationListener. The NavController mode just pops the back stack. The callback starts
 * enabled, except when built from a NavController.
 */
package app.activity

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import com.pelmelin.core.fragments.ScreenFragment
import androidx.navigation.NavController
import ui.snackbar.BackNavigationListener
import uk.gov.renriria.app.IdCheckAppActivity
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.sdk.IdCheckSdkActivity

/**
 * Routes a back press by mode: 0 is the onboarding activity, 1 a screen fragment, 2 the app
 * activity, 3 a nav controller, and any other value the SDK activity.
 */
class BackPressCallback : OnBackPressedCallback {

    val target: Any
    val mode: Int

    /**
     * Registers the callback as enabled; the mode must match the target's real type, or the cast
     * in handleOnBackPressed throws ClassCastException.
     */
    constructor(target: Any, mode: Int) : super(true) {
        this.target = target
        this.mode = mode
    }

    /**
     * Starts disabled (super(false)), so it handles nothing until the caller enables it; the mode
     * is always 3.
     */
    constructor(holder: NavController) : super(false) {
        this.target = holder
        this.mode = 3
    }

    override fun handleOnBackPressed() {
        when (mode) {
            0 -> { // onboarding
                val activity = target as OnboardingActivity
                val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                // fragments[0] throws if the nav host has no child fragments; the first child is
                // taken as the current screen.
                val currentFragment = navHostFragment.childFragmentManager.fragments[0]
                if (currentFragment is BackNavigationListener) {
                    currentFragment.navigateBack()
                } else {
                    // Unregisters this callback, so later back presses fall through to other
                    // callbacks or the activity's default handling.
                    this.remove()
                }
            }
            1 -> {
                val context = target as ScreenFragment
                // The cancel event is tracked before the fragment's own back handling runs.
                context.trackFragmentCancelledEvent()
                context.backButtonPressed()
            }
            2 -> {
                val activity = target as IdCheckAppActivity
                val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val currentFragment = navHostFragment.childFragmentManager.fragments[0]
                if (currentFragment is BackNavigationListener) {
                    currentFragment.navigateBack()
                } else {
                    this.remove()
                }
            }
            3 -> {
                (target as NavController).popBackStack()
            }
            else -> {
                val activity = target as IdCheckSdkActivity
                // This looks in R.id.container, not R.id.nav_host_fragment; when the fragment is
                // not a listener nothing happens and the callback stays registered, unlike modes 0
                // and 2.
                val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
                val currentFragment = navHostFragment.childFragmentManager.fragments[0]
                if (currentFragment is BackNavigationListener) {
                    currentFragment.navigateBack()
                }
            }
        }
    }
}
