package versioncheck

import app.dispatch2.getSimpleClassName
import app.support.parseVersion
import appinfo.AppInfoSource
import app.appinfo.AppInfoClient
import logging.Loggable
import logging.Logger
import logsink.LogSink
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ServerErrorResponse
import versions.Apps

class VersionChecker(
    val api: AppInfoSource,
    val logger: Logger
) : Loggable {

    suspend fun checkVersion(
        versionName: String
    ): CheckResult {
        // These casts throw ClassCastException if api or logger have other types.
        when (val response = (api as AppInfoClient).getAppInfo()) {
            is NetworkErrorResponse -> {
                (logger as LogSink).warn(
                    tag = getSimpleClassName,
                    message = "Device is offline",
                )
                // Being offline skips the check instead of reporting a failure.
                return CheckNotRequired
            }

            is Failure2 -> {
                (logger as LogSink).error(
                    tag = getSimpleClassName,
                    message = "App Info API call failed",
                    throwable = response.error
                )

                return CheckFailure2(statusCode = response.status)
            }

            ServerErrorResponse -> {
                // This response carries no status code, so the failure has none.
                return CheckFailure2(statusCode = null)
            }


            is ZallaNiaSuccessResponse -> {
                val info = (response.data as Apps).info
                val checker = info.details
                (logger as LogSink).info(
                    tag = getSimpleClassName,
                    message = "App Info API call success",
                )

                // Only an explicit false blocks; a null available still goes on to the version
                // check.
                if (checker.available == false) {
                    return CheckUnavailable
                }

                val minParts = parseVersion(checker.minVersionNumber)
                val currentParts = parseVersion(versionName)
                // Compare part by part; the first differing part decides
                for ((index, part) in minParts.withIndex()) {
                    if (part == currentParts[index]) continue
                    if (part > currentParts[index]) return ImageType2
                    break
                }
                // Reached when every part matches or the current version is newer at the first
                // differing part.
                return CheckSuccess(checker)
            }

        }
    }
}
