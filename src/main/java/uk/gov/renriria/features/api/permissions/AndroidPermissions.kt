/*
 * Exposes the platform CAMERA and INTERNET permissions as permission handlers, each keeping its
 * Android manifest permission name. Each constant builds its own PermissionResultCallback from the
 * conditions and outcome callbacks, passing itself as the handler. toString returns the manifest
 * name rather than the constant name.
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
public enum class AndroidPermissions(
    private val id: String
) : PermissionHandler {
    CAMERA(android.Manifest.permission.CAMERA),
    INTERNET(android.Manifest.permission.INTERNET);

    /**
     * One CameraPermissionCallback fills the denied, granted and permanently denied slots, so it
     * alone handles every outcome of the request.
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
}
