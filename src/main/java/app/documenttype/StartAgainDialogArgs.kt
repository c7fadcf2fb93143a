/*
 * Rebuilds the start-again dialog's three arguments from a Bundle. Each key is checked before it
 * is read. A missing key, or a null screen name, throws IllegalArgumentException instead of
 * falling back to a default. A caller therefore gets either a complete argument set or an
 * exception.
 */
package app.documenttype

import android.os.Bundle
import androidx.navigation.NavArgs

data class StartAgainDialogFragmentArgs(
    val navTo: Int,
    val content: Int,
    val screenName: String
) : NavArgs {

    companion object {

        @JvmStatic
        @JvmName("fromBundle")
        fun fromBundle(bundle: Bundle): StartAgainDialogFragmentArgs {
            // Points the bundle at this class's loader before any value is read from it.
            bundle.classLoader = StartAgainDialogFragmentArgs::class.java.classLoader
            val __navTo: Int
            if (bundle.containsKey("navTo")) {
                __navTo = bundle.getInt("navTo")
            } else {
                throw IllegalArgumentException("Required argument \"navTo\" is missing and does not have an android:defaultValue")
            }
            val __content: Int
            if (bundle.containsKey("content")) {
                __content = bundle.getInt("content")
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            val __screenName: String?
            if (bundle.containsKey("screenName")) {
                __screenName = bundle.getString("screenName")
                // getString can return null even when the key exists, so the key being present is
                // not enough for the non-null field.
                if (__screenName == null) {
                    throw IllegalArgumentException("Argument \"screenName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"screenName\" is missing and does not have an android:defaultValue")
            }
            return StartAgainDialogFragmentArgs(__navTo, __content, __screenName)
        }
    }
}
