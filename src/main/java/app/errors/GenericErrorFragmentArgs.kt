/*
 * Typed navigation arguments for the generic error screen: three required, non-null strings read
 * from a Bundle, with equality and hashing over all three.
 */
package app.errors

import android.os.Bundle

class GenericErrorFragmentArgs(
    val previousScreen: String,
    val endpoint: String,
    val reason: String,
) : androidx.navigation.NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GenericErrorFragmentArgs {
            // Points the bundle at this class's loader before any values are read from it.
            bundle.classLoader = GenericErrorFragmentArgs::class.java.classLoader
            // containsKey separates a missing key from a key stored with a null value, so each
            // case gets its own message.
            val previousScreen: String? = if (bundle.containsKey("previousScreen")) {
                bundle.getString("previousScreen")
            } else {
                throw IllegalArgumentException("Required argument \"previousScreen\" is missing and does not have an android:defaultValue")
            }
            if (previousScreen == null) {
                throw IllegalArgumentException("Argument \"previousScreen\" is marked as non-null but was passed a null value.")
            }
            val endpoint: String? = if (bundle.containsKey("endpoint")) {
                bundle.getString("endpoint")
            } else {
                throw IllegalArgumentException("Required argument \"endpoint\" is missing and does not have an android:defaultValue")
            }
            if (endpoint == null) {
                throw IllegalArgumentException("Argument \"endpoint\" is marked as non-null but was passed a null value.")
            }
            val reason: String? = if (bundle.containsKey("reason")) {
                bundle.getString("reason")
            } else {
                throw IllegalArgumentException("Required argument \"reason\" is missing and does not have an android:defaultValue")
            }
            if (reason == null) {
                throw IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.")
            }
            return GenericErrorFragmentArgs(previousScreen, endpoint, reason)
        }
    }

    /**
     * Compares all three strings by content; must stay consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GenericErrorFragmentArgs) {
            return false
        }
        if (previousScreen != other.previousScreen) {
            return false
        }
        if (endpoint != other.endpoint) {
            return false
        }
        if (reason != other.reason) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Hash over the same fields that equals uses, in field order with multiplier 31; for "a",
        // "b", "c" it gives (97*31+98)*31+99 = 96354.
        var result = previousScreen.hashCode()
        result = 31 * result + endpoint.hashCode()
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return "GenericErrorFragmentArgs(" +
            "previousScreen=" + previousScreen + ", " +
            "endpoint=" + endpoint + ", " +
            "reason=" + reason +
            ")"
    }
}
