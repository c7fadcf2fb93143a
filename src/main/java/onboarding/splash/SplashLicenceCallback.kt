/*
 * A function object that the splash screen passes as a callback, with its Type fixed at
 * construction. Licence opens the open-source licences screen and ignores data. Navigation casts
 * data to NavigationOption and hands it to the fragment.
 */
package onboarding.splash

import android.content.ActivityNotFoundException
import android.content.Intent
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import navigation.NavigationOption
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import utils.tag

class SplashLicenceCallback(
    private val fragment: SplashFragment,
    private val type: Type,
): (Any?) -> Unit {
    enum class Type { Licence, Navigation, }

    override fun invoke(data: Any?) {
        when (type) {
            Type.Licence -> {
                try {
                    fragment.startActivity(
                        Intent(fragment.context, OssLicensesMenuActivity::class.java),
                    )
                } catch (anfe: ActivityNotFoundException) {
                    // A missing activity is only logged, and the user stays on the splash screen.
                    fragment.logger.error(fragment.tag(), "Couldn't open the proceeding third party licences!", anfe)
                }
            }
            Type.Navigation -> {
                // Data that is not a NavigationOption, including null, throws ClassCastException
                // here.
                fragment.handleNavigation(data as NavigationOption)
            }
        }
    }
}
