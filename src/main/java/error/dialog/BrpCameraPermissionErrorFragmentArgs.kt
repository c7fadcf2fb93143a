/*
 * Rebuilds the BRP camera-permission error screen's navigation arguments from a Bundle and
 * requires all three keys. fromBundle reads contentArgs, screenName and section in that order. It
 * throws IllegalArgumentException at the first key that is absent or holds null, so a partly
 * filled Bundle never produces an instance.
 */
package error.dialog

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavArgs
import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorDialogContentArgs

data class BrpCameraPermissionErrorFragmentArgs(
    val contentArgs: BrpCameraPermissionErrorDialogContentArgs,
    val screenName: String,
    val section: String
) : NavArgs {

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): BrpCameraPermissionErrorFragmentArgs {
            // The class loader is set before any read so that unparcelling contentArgs can find
            // BrpCameraPermissionErrorDialogContentArgs.
            bundle.setClassLoader(BrpCameraPermissionErrorFragmentArgs::class.java.classLoader)
            val __contentArgs : BrpCameraPermissionErrorDialogContentArgs?
            if (bundle.containsKey("contentArgs")) {
                // This test checks the declared class, not the stored value, so it gives the same
                // answer on every call. A stored value of another type fails at the cast with
                // ClassCastException instead.
                if (Parcelable::class.java.isAssignableFrom(BrpCameraPermissionErrorDialogContentArgs::class.java) ||
                    Serializable::class.java.isAssignableFrom(BrpCameraPermissionErrorDialogContentArgs::class.java)) {
                    __contentArgs = bundle.get("contentArgs") as BrpCameraPermissionErrorDialogContentArgs?
                } else {
                    throw UnsupportedOperationException(BrpCameraPermissionErrorDialogContentArgs::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected with a different message from a
                // key that is absent.
                if (__contentArgs == null) {
                    throw IllegalArgumentException("Argument \"contentArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentArgs\" is missing and does not have an android:defaultValue")
            }
            val __screenName : String?
            if (bundle.containsKey("screenName")) {
                // Bundle.getString returns null both for a stored null and for a non-String value,
                // so a wrongly typed screenName is reported as null here.
                __screenName = bundle.getString("screenName")
                if (__screenName == null) {
                    throw IllegalArgumentException("Argument \"screenName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"screenName\" is missing and does not have an android:defaultValue")
            }
            val __section : String?
            if (bundle.containsKey("section")) {
                __section = bundle.getString("section")
                if (__section == null) {
                    throw IllegalArgumentException("Argument \"section\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"section\" is missing and does not have an android:defaultValue")
            }
            // This line is reached only when all three locals are non-null, which lets them be
            // passed as non-null parameters.
            return BrpCameraPermissionErrorFragmentArgs(__contentArgs, __screenName, __section)
        }
    }
}
