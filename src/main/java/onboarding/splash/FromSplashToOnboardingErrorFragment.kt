package onboarding.splash

import android.os.Bundle
import t2.B_2

/**
 * The three strings go into the bundle under keys equal to their property names.
 */
data class FromSplashToOnboardingErrorFragment(

    val title: String,
    val content: String,
    val buttonContent: String
) : B_2 {
    override fun b(): Int = R.id.action_splash_to_onboardingError

    override fun a(): Bundle {
        var result = Bundle()
        result.putString("title", title)
        result.putString("content", content)
        result.putString("buttonContent", buttonContent)

        return result
    }

}
