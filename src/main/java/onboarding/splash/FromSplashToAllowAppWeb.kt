package onboarding.splash

import android.os.Bundle
import t2.B_2

/**
 * Sends urlString to the allow-app-web destination as a bundle string.
 */
data class FromSplashToAllowAppWeb(val urlString: String) : B_2 {
    override fun b(): Int = R.id.action_splash_to_allowAppWeb

    override fun a(): Bundle {
        var result = Bundle()
        result.putString("urlString", urlString)

        return result
    }

}
