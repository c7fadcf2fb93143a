/*
 * Turns a permission into the callback that an activity result launcher calls with the request's
 * granted flag. The conditions and the three callbacks are what that callback may consult and
 * call.
 */
package permissions

import androidx.activity.result.ActivityResultCallback

/**
 * A permission that can be requested; toString() gives the name the platform knows it by.
 */
interface PermissionHandler {
    fun generateActivityResultCallback(
        conditions: PermissionConditions,
        denied: DeniedCallback,
        granted: GrantedCallback,
        onPermanentlyDenied: PermanentlyDeniedCallback
    ): ActivityResultCallback<Boolean>
}
