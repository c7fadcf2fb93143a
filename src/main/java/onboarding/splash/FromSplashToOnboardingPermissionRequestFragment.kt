package onboarding.splash

import android.os.Bundle
import t2.B_2

/**
 * Title and content go into the bundle under keys equal to their property names.
 */
data class FromSplashToOnboardingPermissionRequestFragment(
    val title: String,
    val content: String): B_2 {
    override fun b(): Int = R.id.action_splash_to_permissionRequest

    override fun a(): Bundle {
        var result = Bundle()
        result.putString("title", title)
        result.putString("content", content)

        return result
    }

}
