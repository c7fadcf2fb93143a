/*
 * Reads the four navigation arguments of the camera-permission error screen from a Bundle into one
 * immutable value. fromBundle sets the bundle's class loader, then reads each key in turn. Only
 * isPermanent is optional and falls back to false. A missing model, permanentDenialButtonContent
 * or isSdkActivity throws IllegalArgumentException.
 */
package permission.camera

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavArgs
import uk.gov.renriria.pages.errors.ErrorPageResources

data class CameraPermissionErrorComposableFragmentArgs(
    val model: ErrorPageResources,
    val permanentDenialButtonContent: Int,
    val isSdkActivity: Boolean,
    val isPermanent: Boolean
)  : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CameraPermissionErrorComposableFragmentArgs {
            // Set before any read so the bundle can rebuild the parcelled ErrorPageResources with
            // this app's classes.
            bundle.setClassLoader(CameraPermissionErrorComposableFragmentArgs::class.java.getClassLoader())
            val __isPermanent: Boolean
            // A bundle without this key yields false rather than an error.
            if (bundle.containsKey("isPermanent")) {
                __isPermanent = bundle.getBoolean("isPermanent")
            } else {
                __isPermanent = false
            }
            if (!bundle.containsKey("model")) {
                throw IllegalArgumentException("Required argument \"model\" is missing and does not have an android:defaultValue")
            }
            val __model : ErrorPageResources
            // The check runs on the class at each call, so if ErrorPageResources implemented
            // neither interface every call would throw UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(ErrorPageResources::class.java) || Serializable::class.java.isAssignableFrom(
                    ErrorPageResources::class.java)) {
                // A key that is present but mapped to null is rejected here, separately from the
                // missing-key check above.
                __model = bundle.get("model") as ErrorPageResources? ?: throw IllegalArgumentException("Argument \"model\" is marked as non-null but was passed a null value.")
            } else {
                throw UnsupportedOperationException(ErrorPageResources::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            val __permanentDenialButtonContent : Int
            // containsKey is needed because getInt returns 0 for an absent key, which would be
            // indistinguishable from a real zero.
            if (bundle.containsKey("permanentDenialButtonContent")) {
                __permanentDenialButtonContent = bundle.getInt("permanentDenialButtonContent")
            } else {
                throw IllegalArgumentException("Required argument \"permanentDenialButtonContent\" is missing and does not have an android:defaultValue")
            }
            val __isSdkActivity : Boolean
            if (bundle.containsKey("isSdkActivity")) {
                __isSdkActivity = bundle.getBoolean("isSdkActivity")
            } else {
                throw IllegalArgumentException("Required argument \"isSdkActivity\" is missing and does not have an android:defaultValue")
            }
            return CameraPermissionErrorComposableFragmentArgs(
                model = __model,
                permanentDenialButtonContent = __permanentDenialButtonContent,
                isSdkActivity = __isSdkActivity,
                isPermanent = __isPermanent
            )
        }
    }
}
