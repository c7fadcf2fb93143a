/*
 * Parses the same Bundle keys as the recoverable variant except primaryButtonContent, throwing
 * IllegalArgumentException when content or error is null or title is absent.
 */
package errors

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

/**
 * The unrecoverable network error dialog's arguments: its text, the error and its title's
 * string id.
 */
data class ErrorNetworkUnrecoverableDialogArgs(
    val content: String,
    val error: ErrorNetworkDialogArgsModel,
    val title: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ErrorNetworkUnrecoverableDialogArgs {
            // Must precede the read of error, a parcelable rebuilt with this class loader.
            bundle.classLoader = ErrorNetworkUnrecoverableDialogArgs::class.java.classLoader
            val content = bundle.getString("content")
                ?: throw IllegalArgumentException("Required argument \"content\" is missing or null")
            val error = BundleCompat.getParcelable(bundle, "error", ErrorNetworkDialogArgsModel::class.java)
                ?: throw IllegalArgumentException("Required argument \"error\" is missing or null")
            // Checked by key because getInt would quietly return 0 for a missing title.
            require(bundle.containsKey("title")) { "Required argument \"title\" is missing" }
            return ErrorNetworkUnrecoverableDialogArgs(content, error, bundle.getInt("title"))
        }
    }
}
