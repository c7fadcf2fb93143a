/*
 * Turns each outcome of a camera permission check into a navigation request. Granted, contextual
 * explanation, denied and permanently denied each build a directions object and hand it to
 * directionsLauncher. All four callbacks follow the same pattern: they launch, and if launching
 * throws ActivityNotFoundException they log the error with this class's simple name and return
 * without rethrowing. No state is kept between calls, so the callbacks can arrive in any order and
 * more than once.
 */
package app.lifecycle

import android.content.ActivityNotFoundException
import android.content.res.Resources
import app.di.factories.CameraPermissionErrorArgs
import app.di.factories.ToCameraPermissionRequest
import androidx.navigation.ActionOnlyNavDirections
import app.idcheck.pages.CameraAccessErrorPages
import launcher.ActivityLauncher
import logging.Loggable
import logging.Logger2
import logging.getSimpleClassName
import permissions.CameraPermissionCallback

class CameraPermissionNavigator(
    @JvmField val logger: Logger2,
    @JvmField val resources: Resources,
    @JvmField val directionsLauncher: ActivityLauncher
) : CameraPermissionCallback, Loggable {

    override fun onGranted() {
        // Carries only an action id and no arguments, unlike the directions built by the other
        // three callbacks.
        val direction = ActionOnlyNavDirections(2131361876)
        try {
            directionsLauncher.launch(direction)
        } catch (e: ActivityNotFoundException) {
            logger.error(
                getSimpleClassName(this),
                "Couldn't navigate to the QR Code Scanner!",
                e
            )
        }
    }

    override fun onContextualUi() {
        // The first value is a format string resource filled with a second string resource as its
        // argument, and a third string resource is passed as the second value.
        val direction = ToCameraPermissionRequest(
            resources.getString(
                2131951718,
                resources.getString(2131951655)
            ),
            resources.getString(2131951717)
        )
        try {
            directionsLauncher.launch(direction)
        } catch (e: ActivityNotFoundException) {
            logger.error(
                getSimpleClassName(this),
                "Couldn't navigate to the Camera Permission Request screen!",
                e
            )
        }
    }

    override fun onDenied() {
        // Shares its page source and first flag with onPermanentlyDenied; only the page and the
        // last flag differ.
        val direction: CameraPermissionErrorArgs = CameraPermissionErrorArgs(
            CameraAccessErrorPages.cameraAccessPage,
            true,
            true
        )
        try {
            directionsLauncher.launch(direction)
        } catch (e: ActivityNotFoundException) {
            logger.error(
                getSimpleClassName(this),
                "Couldn't navigate to the Camera permission error screen!",
                e
            )
        }
    }

    /**
     * Uses the blocked page with the third flag false, unlike onDenied.
     */
    override fun onPermanentlyDenied() {
        val direction: CameraPermissionErrorArgs = CameraPermissionErrorArgs(
            CameraAccessErrorPages.cameraBlockedPage,
            true,
            false
        )
        try {
            directionsLauncher.launch(direction)
        } catch (e: ActivityNotFoundException) {
            logger.error(
                getSimpleClassName(this),
                "Couldn't navigate to the Camera permission error screen!",
                e
            )
        }
    }
}
