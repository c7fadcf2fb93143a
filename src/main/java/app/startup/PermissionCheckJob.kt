/*
 * Runs the startup checks in order: app version, session ID, profile flow, then analytics
 * permission with SDK parameters. It posts the first non-null navigation option to the view
 * model's navigation events. Each check returns null to hand over to the next, so later checks run
 * only when earlier ones pass. The first three run on the IO dispatcher.
 */
package app.startup

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import navigation.NavigationOption
import options.NavigationOption2
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

class PermissionCheckJob(
    private val viewModel: StartupViewModel,
    private val sessionId: String,
    private val analyticsPermissions: AnalyticsPermissions,
    private val permissionConditions: PermissionConditions
) {

    suspend fun run() {
        viewModel.navigationEvents.postValue(
            versionCheck() ?: sessionCheck() ?: profileCheck() ?: analyticsCheck()
        )
    }

    private suspend fun versionCheck(): NavigationOption? = withContext(Dispatchers.IO) { AppVersionCheck(viewModel).check() }

    private suspend fun sessionCheck(): NavigationOption? = withContext(Dispatchers.IO) { SessionIdCheck(viewModel, sessionId).check() }

    private suspend fun profileCheck(): NavigationOption? = withContext(Dispatchers.IO) { ProfileFlowLoader(viewModel).load() }

    private suspend fun analyticsCheck(): NavigationOption2? {
        // Both flags come from the ANALYTICS_DENIED preferences and are false when unset. The
        // current grant state is then written back under GRANTED, so the next run reads this run's
        // value as the previous one.
        val isPermanentlyDenied = viewModel.analyticsPrefs.context.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).getBoolean("PERMANENT", false)
        val isPreviouslyGranted = viewModel.analyticsPrefs.context.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).getBoolean("GRANTED", false)
        val isGranted = permissionConditions.isPermissionGranted(analyticsPermissions)
        viewModel.analyticsPrefs.context.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).edit().putBoolean("GRANTED", isGranted).apply()

        val logger = viewModel.logger
        logger.info(viewModel.tag, "isPermanentlyDenied: $isPermanentlyDenied")
        logger.info(viewModel.tag, "isPreviouslyGranted: $isPreviouslyGranted")
        logger.info(viewModel.tag, "isGranted: $isGranted")

        val buildSdkParameters: NavigationOption?

        if (!isGranted && !isPermanentlyDenied && !viewModel.permissionRequested) {
            viewModel.permissionRequested = true
            buildSdkParameters = PresetDestination.REQUEST_PERMISSION
        } else {
            buildSdkParameters = null
        }
        return buildSdkParameters ?: withContext(Dispatchers.IO) { SdkParametersLoader(viewModel, sessionId).load() }
    }
}
