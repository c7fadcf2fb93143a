/*
 * Rebuilds the offline error dialog's one required navigation argument from a Bundle. fromBundle
 * reads the "error" key, checks that the model type can be stored in a Bundle, and rejects a
 * missing or null value with IllegalArgumentException.
 */
package app.errors.offline

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavArgs
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

data class ErrorOfflineDialogArgs(
    val error: ErrorOfflineDialogArgsModel
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ErrorOfflineDialogArgs {
            // Setting the class loader first lets the Bundle unparcel the model class when get is
            // called.
            bundle.classLoader = ErrorOfflineDialogArgs::class.java.classLoader
            val __error : ErrorOfflineDialogArgsModel?
            if (bundle.containsKey("error")) {
                // This check runs on every call and fails with UnsupportedOperationException if
                // the model type cannot be stored in a Bundle.
                if (Parcelable::class.java.isAssignableFrom(ErrorOfflineDialogArgsModel::class.java) ||
                    Serializable::class.java.isAssignableFrom(ErrorOfflineDialogArgsModel::class.java)) {
                    __error = bundle.get("error") as ErrorOfflineDialogArgsModel?
                } else {
                    throw UnsupportedOperationException(ErrorOfflineDialogArgsModel::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__error == null) {
                    throw IllegalArgumentException("Argument \"error\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"error\" is missing and does not have an android:defaultValue")
            }
            return ErrorOfflineDialogArgs(__error)
        }
    }
}
