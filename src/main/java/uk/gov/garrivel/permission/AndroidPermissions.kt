/*
 * Pairs each permission with its Android manifest string, and wraps itself, a PermissionCallback
 * and PermissionConditions into a Boolean activity-result callback.
 */
package uk.gov.garrivel.permission

import android.Manifest
import androidx.activity.result.ActivityResultCallback
import androidx.annotation.Keep
import permissions.Permission
import permissions.PermissionActivityResultCallback
import callbacks.PermissionCallback
import conditions.PermissionConditions

@Keep
enum class AndroidPermissions(private val id: String) : Permission {

    CAMERA(Manifest.permission.CAMERA),
    INTERNET(Manifest.permission.INTERNET);

    /**
     * Yields the manifest string, so CAMERA prints as android.permission.CAMERA.
     */
    override fun toString() = id

    fun generateActivityResultCallback(
        conditions: PermissionConditions,
        callback: PermissionCallback
    ): ActivityResultCallback<Boolean> = PermissionActivityResultCallback(this, callback, conditions)
}
