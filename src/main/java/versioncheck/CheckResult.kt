package versioncheck

/**
 * The outcome of checking the app's version against the backend's app info.
 */
sealed class CheckResult

/**
 * The app info call failed; statusCode is the HTTP status, or null when the server sent none.
 */
data class CheckError(val statusCode: Int?) : CheckResult()

/**
 * The device is offline, so the version was not checked.
 */
object CheckNoNetwork : CheckResult()

/**
 * The app's version is older than the minimum the backend accepts.
 */
object CheckUpdateRequired : CheckResult()

/**
 * The backend marks the app as unavailable.
 */
object CheckMaintenance : CheckResult()
