/*
 * Runs one fragment action as a no-argument function: kind 0 requests the camera permission
 * through the fragment's permission logic, and any other kind calls its action handler; both
 * return Unit.
 */
package brp

import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.brp.photo.instructions.BrpMrzInstructionsFragment

class CameraPermissionAction(val fragment: BrpMrzInstructionsFragment, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                fragment.cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
                Unit
            }
            else -> {
                fragment.actionHandler.handle()
                Unit
            }
        }
    }
}
