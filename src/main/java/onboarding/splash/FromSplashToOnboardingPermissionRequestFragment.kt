/*
 * Navigation directions from splash to the permission request screen. The title and content travel
 * as string arguments under keys named after the properties.
 */
package onboarding.splash

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R

data class FromSplashToOnboardingPermissionRequestFragment(
    val title: String,
    val content: String): NavDirections {
    override val actionId: Int get() = R.id.action_splash_to_permissionRequest

    override val arguments: Bundle get() {
        var result = Bundle()
        result.putString("title", title)
        result.putString("content", content)

        return result
    }

}
