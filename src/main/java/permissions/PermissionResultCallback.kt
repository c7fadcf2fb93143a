package permissions

import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat

class PermissionResultCallback(
    val granted: GrantedCallback,
    val conditions: PermissionConditions,
    val permissionHandler: PermissionHandler,
    val deniedCallback: DeniedCallback,
    val permanentlyDeniedCallback: PermanentlyDeniedCallback,
) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(isGranted: Boolean) {
        when (isGranted) {
            true -> granted.onGranted()
            // On denial, conditions must be a PermissionChecker; showing a rationale means a soft
            // denial, otherwise the denial is treated as permanent.
            false -> if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (conditions as PermissionChecker).context,
                    permissionHandler.toString()
                )
            ) {
                deniedCallback.onDenied()
            } else {
                permanentlyDeniedCallback.onPermanentlyDenied()
            }
        }
    }
}
