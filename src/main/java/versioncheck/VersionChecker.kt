/*
 * Fetches app info and maps the response to a CheckResult: offline gives CheckNoNetwork, failures
 * give CheckError, an unavailable Android entry gives CheckMaintenance, and otherwise the given
 * version name is checked against the minimum version. Every branch except the server error logs
 * first.
 */
package versioncheck

import app.dispatch2.getSimpleClassName
import app.support.parseVersion
import app.source.AppInfoSource
import app.appinfo.AppInfoClient
import logging.Loggable
import logging.Logger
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
        // This cast throws ClassCastException if api has another type.
        when (val response = (api as AppInfoClient).getAppInfo()) {
            is NetworkErrorResponse -> {
                logger.warn(
                    loggingTag = getSimpleClassName(),
                    message = "Device is offline",
                )
                // Being offline is reported as no network instead of as a failure.
                return CheckNoNetwork
            }

            is Failure2 -> {
                logger.error(
                    loggingTag = getSimpleClassName(),
                    message = "App Info API call failed",
                    throwable = response.error
                )

                // Passes the failed call's status on; the server-error branch below has none to
                // report.
                return CheckError(statusCode = response.status)
            }

            ServerErrorResponse -> {
                return CheckError(statusCode = null)
            }


            is ZallaNiaSuccessResponse -> {
                // Throws ClassCastException if the payload is not Apps.
                val info = (response.data as Apps).info
                val checker = info.android
                logger.info(
                    loggingTag = getSimpleClassName(),
                    message = "App Info API call success",
                )

                if (checker.available == false) {
                    return CheckMaintenance
                }

                // Example: min 2.3.0 against current 2.4.1 matches on 2, then 3 < 4 breaks out to
                // success; min 2.5 against 2.4 returns update required; identical parts run off
                // the end of the loop into success.
                val minParts = parseVersion(checker.minVersion)
                val currentParts = parseVersion(versionName)
                // Compare part by part; the first differing part decides
                for ((index, part) in minParts.withIndex()) {
                    // currentParts needs at least as many parts as minParts, or this index throws.
                    if (part == currentParts[index]) continue
                    if (part > currentParts[index]) return CheckUpdateRequired
                    break
                }
                return CheckSuccess(checker)
            }

        }
    }
}
