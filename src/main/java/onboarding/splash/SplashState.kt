package onboarding.splash

import navigation.NavigationOption

/**
 * Where the splash screen stands after checking the app's version; the router turns each state
 * into the next screen.
 */
sealed class SplashState : NavigationOption

/** The version check has not answered yet. */
object Loading : SplashState()

/** The device is offline. */
object NoNetwork : SplashState()

/** The app's version is older than the backend's minimum. */
object UpdateRequired : SplashState()

/** The backend marks the app as unavailable. */
object Maintenance : SplashState()

/** The app info call failed with a status below 500. */
data class ActiveAuthenticationChallenge(val statusCode: Int) : SplashState()

/** The app info call failed with a server error, or with no status. */
data class NfcState(val statusCode: Int?) : SplashState()

/** Makes a `when` over a sealed type an expression, so the compiler checks that it is exhaustive. */
internal val <T> T.exhaustive: T get() = this
