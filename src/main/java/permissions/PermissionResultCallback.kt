package permissions

import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat

class PermissionResultCallback(
    val listener: GrantedCallback,
    val checker: PermissionConditions,
    val permission: Permission,
    val rationaleHandler: DeniedCallback,
    val deniedHandler: PermanentlyDeniedCallback,
) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(isGranted: Boolean) {
        when (isGranted) {
            true -> listener.onGranted()
            // On denial, checker must be a PermissionChecker; showing a rationale means a soft
            // denial, otherwise the denial is treated as permanent.
            false -> if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (checker as PermissionChecker).context,
                    permission.toString()
                )
            ) {
                rationaleHandler.onDenied()
            } else {
                deniedHandler.onPermanentlyDenied()
            }
        }
    }
}
