/*
 * Parses the recoverable network error dialog's navigation arguments from a Bundle and fails with
 * IllegalArgumentException as soon as a required one is absent or null.
 */
package errors

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

/**
 * The recoverable network error dialog's arguments: its text, the error, and the string ids of its
 * title and primary button.
 */
data class ErrorNetworkRecoverableDialogArgs(
    val content: String,
    val error: ErrorNetworkDialogArgsModel,
    val primaryButtonContent: Int,
    val title: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ErrorNetworkRecoverableDialogArgs {
            // Set before any read so the ErrorNetworkDialogArgsModel parcelable can be rebuilt
            // with this module's class loader.
            bundle.classLoader = ErrorNetworkRecoverableDialogArgs::class.java.classLoader
            val content = bundle.getString("content")
                ?: throw IllegalArgumentException("Required argument \"content\" is missing or null")
            val error = BundleCompat.getParcelable(bundle, "error", ErrorNetworkDialogArgsModel::class.java)
                ?: throw IllegalArgumentException("Required argument \"error\" is missing or null")
            // getInt returns 0 for an absent key, so presence is checked first instead of passing
            // 0 on as a string id.
            require(bundle.containsKey("primaryButtonContent") && bundle.containsKey("title")) {
                "Required arguments \"primaryButtonContent\" and \"title\" are missing"
            }
            return ErrorNetworkRecoverableDialogArgs(content, error, bundle.getInt("primaryButtonContent"), bundle.getInt("title"))
        }
    }
}
