/*
 * Runs the version check on behalf of SplashViewModel and maps each outcome to a splash state.
 * CheckSuccess leaves state as it was. Every other outcome replaces it.
 */
package onboarding.splash

import io.ktor.http.HttpStatusCode
import versioncheck.CheckError
import versioncheck.CheckMaintenance
import versioncheck.CheckNoNetwork
import versioncheck.CheckSuccess
import versioncheck.CheckUpdateRequired

internal suspend fun SplashViewModel.loadAppInfo(versionName: String) {
    when (val result = getAppInfoFromApi.checkVersion(versionName)) {
        is CheckSuccess -> Unit
        is CheckError -> {
            // A status below 500 (for example 404) posts ActiveAuthenticationChallenge(404). A
            // null status, or one of 500 and above (for example 503), posts NfcState with that
            // code.
            state.value = if (result.statusCode != null && result.statusCode < HttpStatusCode.InternalServerError.value) {
                ActiveAuthenticationChallenge(result.statusCode)
            } else {
                NfcState(result.statusCode)
            }
        }
        CheckNoNetwork -> { state.value = NoNetwork }
        CheckUpdateRequired -> { state.value = UpdateRequired }
        CheckMaintenance -> { state.value = Maintenance }
    }.exhaustive
}
