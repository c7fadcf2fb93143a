/*
 * Lets a permission handler named by an arbitrary string build the result callback for a
 * permission request. Both overloads end in one PermissionResultCallback holding this handler, the
 * conditions and the three outcome callbacks, and toString returns the id.
 */
package uk.gov.renriria.features.api.permissions

import androidx.activity.result.ActivityResultCallback
import androidx.annotation.Keep
import permissions.CameraPermissionCallback
import permissions.DeniedCallback
import permissions.GrantedCallback
import permissions.PermanentlyDeniedCallback
import permissions.PermissionConditions
import permissions.PermissionHandler
import permissions.PermissionResultCallback

@Keep
public data class AnalyticsPermissions(private val id: String) : PermissionHandler {
    /**
     * One CameraPermissionCallback is passed as the denied, granted and permanently denied
     * callback at once, so that single object receives whichever outcome occurs.
     */
    public fun generateActivityResultCallback(
        conditions: PermissionConditions,
        callback: CameraPermissionCallback
    ): ActivityResultCallback<Boolean> =
        generateActivityResultCallback(conditions, callback, callback, callback)

    override fun generateActivityResultCallback(
        conditions: PermissionConditions,
        denied: DeniedCallback,
        granted: GrantedCallback,
        onPermanentlyDenied: PermanentlyDeniedCallback
    ): ActivityResultCallback<Boolean> =
        PermissionResultCallback(
            granted = granted,
            conditions = conditions,
            permissionHandler = this,
            deniedCallback = denied,
            permanentlyDeniedCallback = onPermanentlyDenied
        )

    override fun toString(): String =
        id

    public companion object
}
