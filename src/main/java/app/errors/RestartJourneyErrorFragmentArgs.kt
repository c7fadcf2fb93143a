/*
 * Typed navigation arguments for the restart-journey error screen. content is a required non-null
 * string, while title, buttonContent and buttonDrawableRef are Ints that take fixed defaults when
 * their keys are absent.
 */
package app.errors

import android.os.Bundle

class RestartJourneyErrorFragmentArgs(
    val content: String,
    val title: Int,
    val buttonContent: Int,
    val buttonDrawableRef: Int,
) : androidx.navigation.NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RestartJourneyErrorFragmentArgs {
            bundle.classLoader = RestartJourneyErrorFragmentArgs::class.java.classLoader
            // Falls back to the default title string resource
            val title: Int = if (bundle.containsKey("title")) {
                bundle.getInt("title")
            } else {
                2131952501
            }
            val content: String? = if (bundle.containsKey("content")) {
                bundle.getString("content")
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            if (content == null) {
                throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
            }
            // Falls back to the default button string resource
            val buttonContent: Int = if (bundle.containsKey("buttonContent")) {
                bundle.getInt("buttonContent")
            } else {
                2131951831
            }
            // A stored 0 and a missing key give the same buttonDrawableRef.
            val buttonDrawableRef: Int = if (bundle.containsKey("buttonDrawableRef")) {
                bundle.getInt("buttonDrawableRef")
            } else {
                0
            }
            return RestartJourneyErrorFragmentArgs(content, title, buttonContent, buttonDrawableRef)
        }
    }

    /**
     * Equal only when content matches by value and all three Ints match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RestartJourneyErrorFragmentArgs) {
            return false
        }
        if (content != other.content) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (buttonContent != other.buttonContent) {
            return false
        }
        if (buttonDrawableRef != other.buttonDrawableRef) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Hash with multiplier 31 over the four fields in order; for content "a", title 1,
        // buttonContent 2, ref 0 it gives ((97*31+1)*31+2)*31 = 2890750. Int arithmetic wraps on
        // overflow for large values.
        var result = content.hashCode()
        result = 31 * result + title
        result = 31 * result + buttonContent
        result = 31 * result + buttonDrawableRef
        return result
    }

    override fun toString(): String {
        return "RestartJourneyErrorFragmentArgs(" +
            "content=" + content + ", " +
            "title=" + title + ", " +
            "buttonContent=" + buttonContent + ", " +
            "buttonDrawableRef=" + buttonDrawableRef +
            ")"
    }
}
