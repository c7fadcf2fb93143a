/*
 * Navigation directions from splash to the onboarding error screen. The three texts travel as
 * string arguments under keys that match the property names, so the destination must read those
 * same keys.
 */
package onboarding.splash

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R

data class FromSplashToOnboardingErrorFragment(

    val title: String,
    val content: String,
    val buttonContent: String
) : NavDirections {
    override val actionId: Int get() = R.id.action_splash_to_onboardingError

    override val arguments: Bundle get() {
        var result = Bundle()
        result.putString("title", title)
        result.putString("content", content)
        result.putString("buttonContent", buttonContent)

        return result
    }

}
