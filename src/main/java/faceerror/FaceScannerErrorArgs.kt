/*
 * Rebuilds the dialog's three texts from its Bundle; any key that is absent or null fails with
 * IllegalArgumentException, and nothing gets a default.
 */
package faceerror

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The face scanner error dialog's arguments, as facescan.FaceScanErrorDialogAction puts them
 * (the detail travels under "message").
 */
data class FaceScannerErrorArgs(
    val title: String,
    val detail: String,
    val screenName: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FaceScannerErrorArgs {
            bundle.classLoader = FaceScannerErrorArgs::class.java.classLoader
            // Arguments go in constructor order: title, then the "message" key as detail, then
            // screenName.
            return FaceScannerErrorArgs(
                requireNotNull(bundle.getString("title")) { "Argument \"title\" is missing" },
                requireNotNull(bundle.getString("message")) { "Argument \"message\" is missing" },
                requireNotNull(bundle.getString("screenName")) { "Argument \"screenName\" is missing" }
            )
        }
    }
}
