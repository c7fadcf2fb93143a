/*
 * Wraps a string id in a sealed permission type that turns permission results into an
 * ActivityResultCallback<Boolean>. Both builders end in the override, which packs the handlers,
 * conditions and this request into a PermissionResultCallback. toString yields the id.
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
sealed class AnalyticsPermissions(private val id: String) : PermissionRequest {

    @Keep
    object GoogleAnalytics : AnalyticsPermissions("uk.gov.garrivel.features.api.analytics.permission.GOOGLE")

    /**
     * One PermissionCallback fills the denied, granted and permanently-denied roles, so its type
     * must implement all three callback interfaces.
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
        // The argument order follows the PermissionResultCallback constructor, not this method's
        // parameter order.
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
