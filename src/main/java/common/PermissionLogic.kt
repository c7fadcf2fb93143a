/*
 * Launches the platform permission request for a handler, using the handler's toString() as the
 * permission name. If no activity can handle the request, it logs the failure instead of throwing.
 */
package common

import android.content.ActivityNotFoundException
import androidx.activity.result.ActivityResultLauncher
import logging.Logger
import permissions.PermissionConditions
import permissions.PermissionHandler
import utils.tag

/**
 * Asks the platform for a permission through [launcher]; the launcher's callback hears the answer.
 */
class PermissionLogic(
    val launcher: ActivityResultLauncher<String>,
    private val logger: Logger,
    private val conditions: PermissionConditions,
) {
    fun requestPermission(permission: PermissionHandler) {
        try {
            launcher.launch(permission.toString())
        } catch (e: ActivityNotFoundException) {
            logger.error(tag(), "Couldn't request the $permission permission!", e)
        }
    }
}
