/*
 * Runs one of two camera-permission steps on a PassportPhotoInstructionsFragment as a no-argument
 * function, and the constructor's switchId fixes which step every invoke performs.
 */
package app.passport.instructions

import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.passport.photo.instructions.PassportPhotoInstructionsFragment

/**
 * Camera permission actions of [PassportPhotoInstructionsFragment], selected by [switchId].
 */
internal class CameraPermissionAction(
    private val fragment: PassportPhotoInstructionsFragment,
    private val switchId: Int,
) : () -> Unit {
    override fun invoke() {
        // Only 0 requests the camera permission; every other value, including negative ones,
        // launches the fragment's permission result callback.
        when (switchId) {
            0 ->
                fragment.cameraPermissionLogic.requestPermission(
                    AndroidPermissions.CAMERA,
                )
            else -> fragment.permissionResultCallback.launch()
        }
    }
}
