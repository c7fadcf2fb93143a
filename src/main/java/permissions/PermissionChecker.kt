/*
 * Reports whether the activity holds a permission by asking ContextCompat about the permission's
 * string form.
 */
package permissions

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import handover.WebHandoverSessionReader

class PermissionChecker(
    val context: AppCompatActivity,
    val syvaLiaRepositoryReader: WebHandoverSessionReader,
) : PermissionConditions {

    override fun isPermissionGranted(permission: PermissionHandler): Boolean {
        // The handler's toString() must give the permission name, because any other string counts
        // as not granted.
        return ContextCompat.checkSelfPermission(context, permission.toString()) ==
                PackageManager.PERMISSION_GRANTED
    }
}
