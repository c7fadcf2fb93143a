/*
 * Holds the three arguments of the residence permit MRZ instructions screen and reads them from a
 * navigation Bundle.
 */
package mrz

import android.os.Bundle
import androidx.navigation.NavArgs

/** The residence permit MRZ instructions' arguments, as its graph destination declares them. */
class BrpMrzInstructionsFragmentArgs(val hasPermission: Boolean, val delay: Int, val fromBackPress: Boolean) : NavArgs {
    companion object {
        /**
         * Each missing key falls back to a default, so an empty Bundle gives hasPermission false,
         * delay 0 and fromBackPress false.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrpMrzInstructionsFragmentArgs = BrpMrzInstructionsFragmentArgs(
            bundle.getBoolean("hasPermission", false),
            bundle.getInt("delay", 0),
            bundle.getBoolean("fromBackPress", false),
        )
    }
}
