/*
 * Holds the five string arguments of a navigation destination and rebuilds them from a Bundle.
 * fromBundle reads the keys in a fixed order (title, content, buttonContent, screenName, section).
 * It throws IllegalArgumentException at the first key that is absent or holds null, so a partial
 * bundle never yields an instance. equals, hashCode and toString cover all five fields, which
 * gives the class value semantics like a data class.
 */
package app.driving.flow

import android.os.Bundle
import androidx.navigation.NavArgs

class DrivingErrorFragmentArgs(
    val title: String,
    val content: String,
    val buttonContent: String,
    val screenName: String,
    val section: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DrivingErrorFragmentArgs {
            val tempTitle: String?
            bundle.classLoader = DrivingErrorFragmentArgs::class.java.classLoader
            if (bundle.containsKey("title")) {
                // containsKey is true even when the key maps to null or to a non-String value.
                // getString returns null in both cases, and the next check turns that into an
                // exception.
                tempTitle = bundle.getString("title")
                if (tempTitle == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A missing key and a null value raise different messages, so the log shows which
                // of the two cases happened.
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val tempContent: String?
            if (bundle.containsKey("content")) {
                tempContent = bundle.getString("content")
                if (tempContent == null) {
                    throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            val tempButtonContent: String?
            if (bundle.containsKey("buttonContent")) {
                tempButtonContent = bundle.getString("buttonContent")
                if (tempButtonContent == null) {
                    throw IllegalArgumentException("Argument \"buttonContent\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"buttonContent\" is missing and does not have an android:defaultValue")
            }
            val tempScreenName: String?
            if (bundle.containsKey("screenName")) {
                tempScreenName = bundle.getString("screenName")
                if (tempScreenName == null) {
                    throw IllegalArgumentException("Argument \"screenName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"screenName\" is missing and does not have an android:defaultValue")
            }
            val tempSection: String?
            if (bundle.containsKey("section")) {
                tempSection = bundle.getString("section")
                if (tempSection == null) {
                    throw IllegalArgumentException("Argument \"section\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"section\" is missing and does not have an android:defaultValue")
            }
            // All five temporaries are smart-cast to non-null here, because every null path above
            // has already thrown.
            return DrivingErrorFragmentArgs(
                tempTitle, tempContent, tempButtonContent, tempScreenName, tempSection
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrivingErrorFragmentArgs) return false
        // All five fields take part, so two args built from bundles that differ in any one key are
        // unequal.
        return (
            title == other.title &&
                content == other.content &&
                buttonContent == other.buttonContent &&
                screenName == other.screenName &&
                section == other.section
            )
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier polynomial over the five fields, and overflow wraps silently. If
        // every field hashed to 1, the result would run 1, 32, 993, 30784, 954305.
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + buttonContent.hashCode()
        result = 31 * result + screenName.hashCode()
        result = 31 * result + section.hashCode()
        return result
    }

    override fun toString(): String {
        return "DrivingErrorFragmentArgs(title=$title, content=$content, buttonContent=$buttonContent, screenName=$screenName, section=$section)"
    }
}
