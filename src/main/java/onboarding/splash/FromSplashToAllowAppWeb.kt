/*
 * Navigation directions from splash to the allow-app-web screen, carrying urlString as the only
 * argument.
 */
package onboarding.splash

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R

data class FromSplashToAllowAppWeb(val urlString: String) : NavDirections {
    override val actionId: Int get() = R.id.action_splash_to_allowAppWeb

    /**
     * A new Bundle is built on every read, under the key the destination must use.
     */
    override val arguments: Bundle get() {
        var result = Bundle()
        result.putString("urlString", urlString)

        return result
    }

}
