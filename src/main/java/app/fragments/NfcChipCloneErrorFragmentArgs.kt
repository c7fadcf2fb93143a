/*
 * Carries the two required string arguments of a navigation destination and rebuilds them from a
 * Bundle, failing fast when either is absent or null.
 */
package app.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class NfcChipCloneErrorFragmentArgs(
        val endpoint: String,
        val reason: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NfcChipCloneErrorFragmentArgs {
            bundle.classLoader = NfcChipCloneErrorFragmentArgs::class.java.classLoader
            // An absent key and a key mapped to null raise different IllegalArgumentException
            // messages, and endpoint is checked before reason, so with both missing the error
            // names endpoint.
            if (!bundle.containsKey("endpoint")) {
                throw IllegalArgumentException("Required argument \"endpoint\" is missing and does not have an android:defaultValue")
            }
            val endpoint = bundle.getString("endpoint")
                    ?: throw IllegalArgumentException("Argument \"endpoint\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("reason")) {
                throw IllegalArgumentException("Required argument \"reason\" is missing and does not have an android:defaultValue")
            }
            val reason = bundle.getString("reason")
                    ?: throw IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.")
            return NfcChipCloneErrorFragmentArgs(endpoint, reason)
        }
    }
}
