/*
 * Models analytics permissions as a sealed set of singletons, such as GoogleAnalytics, each named
 * by an id string that toString returns. generateActivityResultCallback wraps the permission,
 * callback and conditions in a PermissionResultCallback for a Boolean activity result.
 */
package uk.gov.garrivel.analytics.permissions

import androidx.activity.result.ActivityResultCallback
import androidx.annotation.Keep
import callbacks.PermissionCallback
import conditions.PermissionConditions
import permission.Permission
import permission.PermissionResultCallback

@Keep
sealed class AnalyticsPermissions(private val id: String) : Permission {
    @Keep
    object GoogleAnalytics : AnalyticsPermissions("uk.gov.garrivel.analytics.permission.GOOGLE")

    open fun generateActivityResultCallback(

        conditions: PermissionConditions,
        callback: PermissionCallback
    ): ActivityResultCallback<Boolean> =
        PermissionResultCallback(this, callback, conditions)

    override fun toString() = id
}
