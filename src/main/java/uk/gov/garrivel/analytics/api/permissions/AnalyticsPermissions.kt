/*
 * Defines analytics permission sources, each identified by a string id that toString returns.
 * GoogleAnalytics is the only one declared here.
 */
package uk.gov.garrivel.analytics.api.permissions

import androidx.activity.result.ActivityResultCallback
import androidx.annotation.Keep
import permission.PermissionCallback
import permission.PermissionConditions
import permission.PermissionSource

@Keep
sealed class AnalyticsPermissions(private val id: String) : PermissionSource {

    /**
     * Delegates to the four-argument overload and passes the one callback for every callback
     * parameter.
     */
    open fun generateActivityResultCallback(
        conditions: PermissionConditions,
        callback: PermissionCallback
    ): ActivityResultCallback<Boolean> = generateActivityResultCallback(conditions, callback, callback, callback)

    override fun toString() = id

    @Keep
    object GoogleAnalytics : AnalyticsPermissions(id = "uk.gov.garrivel.analytics.api.analytics.permission.GOOGLE")
}
