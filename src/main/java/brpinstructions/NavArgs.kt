/*
 * Reads the two flags from a navigation bundle; a missing key reads as false.
 */
package brpinstructions

import android.os.Bundle
import androidx.navigation.NavArgs as NavigationArgs

/** The residence permit NFC instructions' arguments, as its graph destination declares them. */
class NavArgs(val fromBackPress: Boolean, val skipToEnd: Boolean) : NavigationArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NavArgs =
            NavArgs(bundle.getBoolean("fromBackPress", false), bundle.getBoolean("skipToEnd", false))
    }
}
