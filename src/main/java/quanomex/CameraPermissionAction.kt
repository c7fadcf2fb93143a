/*
 * Performs one camera permission step for the licence front instructions fragment, chosen by kind.
 */
package quanomex

import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.driving.front.instructions.LicenceFrontInstructionsFragment

class CameraPermissionAction(
    val frag: LicenceFrontInstructionsFragment,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Kind 0 asks for the camera permission, and every other value reports denial.
        when (kind) {
            0 -> frag.cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
            else -> frag.cameraPermissionCallback.onDenied()
        }
    }
}
