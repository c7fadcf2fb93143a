/*
 * Turns the permission error screen's Bundle into an immutable value of seven required strings.
 * fromBundle checks title, content, buttonContent, screenName, section, endpoint and reason in
 * that order. At the first key that is absent or reads as null, it throws
 * IllegalArgumentException, so no partially filled object is ever built. As a data class, it gets
 * equals, hashCode, copy and componentN over all seven fields.
 */
package passport.error.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class PassportPermissionErrorFragmentArgs(
    val title: String,
    val content: String,
    val buttonContent: String,
    val screenName: String,
    val section: String,
    val endpoint: String,
    val reason: String
) : NavArgs {

    companion object {
        @JvmStatic

        fun fromBundle(bundle: Bundle): PassportPermissionErrorFragmentArgs {
            val title: String
            // The loader is set before any read, so any unparcelling the reads below trigger uses
            // this class's loader.
            bundle.setClassLoader(PassportPermissionErrorFragmentArgs::class.java.getClassLoader())
            // An absent key and a key read as null fail with different messages. For example, a
            // bundle mapping title to null fails at the null check, and a bundle without title
            // fails in the else branch. Bundle.getString also returns null when the stored value
            // is not a String.
            if (bundle.containsKey("title")) {
                val value = bundle.getString("title")
                if (value == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
                title = value
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val content: String
            if (bundle.containsKey("content")) {
                val value = bundle.getString("content")
                if (value == null) {
                    throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
                }
                content = value
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            val buttonContent: String
            if (bundle.containsKey("buttonContent")) {
                val value = bundle.getString("buttonContent")
                if (value == null) {
                    throw IllegalArgumentException("Argument \"buttonContent\" is marked as non-null but was passed a null value.")
                }
                buttonContent = value
            } else {
                throw IllegalArgumentException("Required argument \"buttonContent\" is missing and does not have an android:defaultValue")
            }
            // screenName, section and endpoint are required here as well.
            // FromPermissionErrorToSelfAction writes them itself, but a bundle built elsewhere
            // without them is rejected.
            val screenName: String
            if (bundle.containsKey("screenName")) {
                val value = bundle.getString("screenName")
                if (value == null) {
                    throw IllegalArgumentException("Argument \"screenName\" is marked as non-null but was passed a null value.")
                }
                screenName = value
            } else {
                throw IllegalArgumentException("Required argument \"screenName\" is missing and does not have an android:defaultValue")
            }
            val section: String
            if (bundle.containsKey("section")) {
                val value = bundle.getString("section")
                if (value == null) {
                    throw IllegalArgumentException("Argument \"section\" is marked as non-null but was passed a null value.")
                }
                section = value
            } else {
                throw IllegalArgumentException("Required argument \"section\" is missing and does not have an android:defaultValue")
            }
            val endpoint: String
            if (bundle.containsKey("endpoint")) {
                val value = bundle.getString("endpoint")
                if (value == null) {
                    throw IllegalArgumentException("Argument \"endpoint\" is marked as non-null but was passed a null value.")
                }
                endpoint = value
            } else {
                throw IllegalArgumentException("Required argument \"endpoint\" is missing and does not have an android:defaultValue")
            }
            // reason is checked last and builds the result inside the present branch. For a bundle
            // holding every key except reason, all earlier checks pass and the call ends at the
            // final throw.
            if (bundle.containsKey("reason")) {
                val reason = bundle.getString("reason")
                if (reason == null) {
                    throw IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.")
                }
                return PassportPermissionErrorFragmentArgs(
                    title,
                    content,
                    buttonContent,
                    screenName,
                    section,
                    endpoint,
                    reason
                )
            }
            throw IllegalArgumentException("Required argument \"reason\" is missing and does not have an android:defaultValue")
        }
    }
}
