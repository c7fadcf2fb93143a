/*
 * Maps each enum constant to its Android manifest permission string and builds
 * ActivityResultCallback<Boolean> handlers for it. The short overload forwards to the override,
 * which packs the handlers, conditions and this constant into a PermissionResultCallback. toString
 * yields the manifest string.
 */
package uk.gov.garrivel.features.api.permissions

import permission.DeniedCallback
import permission.GrantedCallback
import permission.PermanentlyDeniedCallback
import permission.PermissionCallback
import permission.PermissionConditions
import permission.PermissionRequest
import permission.PermissionResultCallback

import androidx.activity.result.ActivityResultCallback
import androidx.annotation.Keep

@Keep
enum class AndroidPermissions(private val id: String) : PermissionRequest {

    CAMERA(android.Manifest.permission.CAMERA),

    INTERNET(android.Manifest.permission.INTERNET);

    /**
     * The same callback fills all three handler roles, so it must implement the denied, granted
     * and permanently-denied interfaces.
     */
    fun generateActivityResultCallback(
        conditions: PermissionConditions,
        callback: PermissionCallback
    ): ActivityResultCallback<Boolean> {
        return this.generateActivityResultCallback(
            conditions,
            callback,
            callback,
            callback
        )
    }

    override fun generateActivityResultCallback(
        conditions: PermissionConditions,
        denied: DeniedCallback,
        granted: GrantedCallback,
        onPermanentlyDenied: PermanentlyDeniedCallback
    ): ActivityResultCallback<Boolean> {
        // Keeps the constructor's argument order, which differs from this method's parameter
        // order.
        return PermissionResultCallback(
            granted,
            conditions,
            this,
            denied,
            onPermanentlyDenied
        )
    }

    override fun toString(): String = id
}
