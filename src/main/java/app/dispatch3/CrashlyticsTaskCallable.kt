/*
 * Packs several background jobs into one Callable chosen by kind: bounded waits on a FutureTask of
 * a MIME part, a check for a previous crash marker file, and a settings request. The argument must
 * match the type each kind casts it to, or call throws ClassCastException. Kinds 0 and 1 let the
 * future's timeout and execution exceptions escape, while the settings branch turns an IOException
 * into a null result.
 */
package app.dispatch3

import android.util.Log
import app.binding.DrivingLicenceBinding
import app.callbacks.CallbackAction
import app.crashlytics.CrashMarkerHolder
import app.crashlytics.CrashReportingHolder
import app.dispatch2.Holder
import app.mime.MimePart
import app.request.SettingsRequestData
import app.settings.SettingsFetcher
import app.storage.FileLocator
import app.threading.TaskDispatcher
import app.threading.TaskRunner
import app.threading.ThreadCheckMessage
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Runs one of several background tasks, selected by [kind]: waiting for a MIME part,
 * checking for a previous crash marker, or fetching crash report settings.
 */
class CrashlyticsTaskCallable(
    val argument: Any?,
    val kind: Int
) : Callable<Any?> {
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    override fun call(): Any? {

        // Any kind other than 0, 1 or 2 runs the settings branch.
        when (kind) {
            0 -> {
                val task = argument as FutureTask<MimePart?>
                // Blocks for up to six seconds, and TimeoutException propagates if the part is not
                // ready by then.
                return task.get(6000, TimeUnit.MILLISECONDS)
            }
            1 -> {
                // The task sits in a Ref holder. A null element returns null at once without
                // waiting; otherwise the wait is capped at five seconds.
                val otherHolder = argument as Ref.ObjectRef<*>
                val nestedTask = otherHolder.element as FutureTask<MimePart?>?
                return nestedTask?.get(5000, TimeUnit.MILLISECONDS)
            }
            2 -> {
                val cacheController = (argument as CrashReportingHolder).cacheController
                
                TaskDispatcher.checkBackgroundThread()
                val holder = cacheController.markerHolder
                var result = false

                val markerName = holder.markerName as String
                val fileLocator = holder.payload as FileLocator
                val marker = File(fileLocator.directory as File, markerName)

                // An existing marker is deleted before returning true, so the same marker file is
                // reported only once.
                if (marker.exists()) {
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", "Found previous crash marker.", null)
                    }
                    val previousMarkerName = holder.markerName as String
                    File(fileLocator.directory as File, previousMarkerName).delete()
                    return true
                }

                // Without a marker file, the result is true only if readMarker yields something
                // the session validator accepts; a null read keeps it false.
                cacheController.readMarker()?.let { previousMarker ->
                    result = cacheController.sessionValidator.isValid(previousMarker)
                }

                return result
            }
            else -> {
                val holderOuter = argument as CrashMarkerHolder
                val holderInner = holderOuter.payload as DrivingLicenceBinding
                
                var settingsData: JSONObject? = null
                val requestData = holderInner.requestData as SettingsRequestData
                val fetcher = holderInner.settingsFetcher as SettingsFetcher
                val settingsUrl = fetcher.url
                TaskRunner.execute(CallbackAction(9), ThreadCheckMessage.BLOCKING)

                // Only IOException is caught here: it is logged and settingsData stays null, so
                // the caller gets null. Other exceptions escape call.
                try {
                    val queryParamsData = SettingsFetcher.queryParams(requestData)
                    val request = Holder(settingsUrl, queryParamsData)

                    request.putHeader("User-Agent", "Crashlytics Android SDK/19.4.4")
                    request.putHeader("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_CRASHLYTICS_DEVELOPER_TOKEN")

                    SettingsFetcher.applyRequestData(request, requestData)

                    // Logging is gated on isLoggable, so these messages, which include the URL and
                    // query parameters, are built only when that level is enabled.
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", "Requesting settings from $settingsUrl", null)
                    }
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", "Settings query params were: $queryParamsData", null)
                    }

                    settingsData = fetcher.parseSettings(request.fetchResponse())
                } catch (e: IOException) {
                    Log.e("FirebaseCrashlytics", "Settings request failed.", e)
                }

                return settingsData
            }
        }
    }
}
