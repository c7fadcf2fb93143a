package app.crash

import app.idcheck.pages.CameraAccessErrorPages
import directions.CameraBlockedPage
import errors.CrashException
import uk.gov.renriria.features.api.permissions.AndroidPermissions

/**
 * Clears the state on an uncaught exception; without a scanner holder the exception is rethrown,
 * otherwise a missing camera permission leads to the camera permission error page.
 */
internal class ScannerCrashHandler(private val activity: NfcState) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Runs before the holder check, so state is cleared even when the throwable is rethrown.
        activity.clearState()
        val holder = activity.qrScannerHolder ?: throw CrashException(throwable)
        // The throwable itself is never inspected. The outcome depends only on the camera
        // permission.
        AndroidPermissions.CAMERA.let(holder.fragment.permissionConditions::isPermissionGranted)
            .apply {
                // With permission granted the throwable is dropped and nothing is shown.
                if (this) return
                holder.fragment.postNavigation(
                    CameraBlockedPage.ToCameraPermissionError(
                        CameraAccessErrorPages.cameraPermissionError,
                        false,
                        false
                    )
                )
            }
    }
}
