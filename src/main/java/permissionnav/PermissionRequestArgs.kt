/*
 * Rebuilds the permission dialog's arguments from a navigation Bundle. fromBundle reads the two
 * required strings through requireString, which rejects both a missing key and a null value with
 * IllegalArgumentException.
 */
package permissionnav

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the onboarding permission dialog: the title and the content it asks with.
 */
data class PermissionRequestArgs(
    val title: String,
    val content: String,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PermissionRequestArgs {
            bundle.classLoader = PermissionRequestArgs::class.java.classLoader
            val title = requireString(bundle, "title")
            val content = requireString(bundle, "content")
            return PermissionRequestArgs(title, content)
        }

        private fun requireString(bundle: Bundle, key: String): String {
            // A key that is present with a null value passes this check and fails on the next line
            // instead, with its own message.
            require(bundle.containsKey(key)) { "Required argument \"$key\" is missing and does not have an android:defaultValue" }
            return requireNotNull(bundle.getString(key)) { "Argument \"$key\" is marked as non-null but was passed a null value." }
        }
    }
}
