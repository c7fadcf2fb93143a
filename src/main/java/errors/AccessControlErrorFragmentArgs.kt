/*
 * Holds the two required string arguments of the error screen and rebuilds them from a navigation
 * bundle.
 */
package errors

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The access-control error screen's arguments: where the check failed and why.
 */
data class AccessControlErrorFragmentArgs(
    val endpoint: String,
    val reason: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccessControlErrorFragmentArgs {
            // Setting the class loader first lets the bundle unparcel with this module's classes.
            bundle.classLoader = AccessControlErrorFragmentArgs::class.java.classLoader
            // A missing or null value throws IllegalArgumentException naming its key, while an
            // empty string is accepted.
            val endpoint = bundle.getString("endpoint")
                ?: throw IllegalArgumentException("Required argument \"endpoint\" is missing or null")
            val reason = bundle.getString("reason")
                ?: throw IllegalArgumentException("Required argument \"reason\" is missing or null")
            return AccessControlErrorFragmentArgs(endpoint, reason)
        }
    }
}
