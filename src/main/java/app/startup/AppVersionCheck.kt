/*
 * Asks the version checker about app version 1.20.0 and turns its answer into a startup navigation
 * option, with null meaning the app may go on.
 */
package app.startup

import navigation.NavigationOption
import versioncheck.CheckError
import versioncheck.CheckResult as CheckResponse
import versioncheck.CheckSuccess
import versioncheck.CheckMaintenance as Maintenance
import versioncheck.CheckNoNetwork as NetworkUnavailable
import versioncheck.CheckUpdateRequired as UpdateRequired

class AppVersionCheck(private val viewModel: StartupViewModel) {

    suspend fun check(): NavigationOption? {
        val version: CheckResponse = viewModel.usecases.versionChecker.checkVersion("1.20.0")
        // The when covers every checker result. An error passes its status code to
        // ErrorDestination, the three fixed conditions map to preset screens, and success gives
        // null so the caller moves to its next check. The also block only logs the chosen option.
        val version1: NavigationOption? = when (version) {
            is CheckError -> ErrorDestination(version.statusCode)
            NetworkUnavailable -> PresetDestination.NETWORK_ERROR
            Maintenance -> PresetDestination.MAINTENANCE
            UpdateRequired -> PresetDestination.UPDATE_REQUIRED
            is CheckSuccess -> null
        }.also { viewModel.logger.debug(viewModel.tag, "Validated app info response. Current version: 1.20.0; Navigation option: $it") }
        return version1
    }
}
