/*
 * Describes navigation from the licence front instructions to the error screen, passing four
 * strings and a fixed section as bundle arguments.
 */
package quanomex

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

data class FromInstructionsToErrorNavigation(
    val title: String,
    val content: String,
    val buttonContent: String,
    val screenName: String,
) : NavDirections {
    override val actionId get() = R.id.error_screen
    /**
     * Each read builds a new Bundle, and the section value is a constant rather than a property.
     */
    override val arguments get() = Bundle().apply { 
        putString("title", title); putString("content", content); putString("buttonContent", buttonContent); putString("screenName", screenName); putString("section", "front_driving_licence_instructions")
    }

    // The fixed section argument adds a constant to the hash.
    override fun hashCode(): Int =
        (((title.hashCode() * 31 + content.hashCode()) * 31 + buttonContent.hashCode()) * 31 + screenName.hashCode()) * 31 - 962702175

    /**
     * The printed name differs from the class name, and the generated equals compares only the
     * four constructor strings, not section.
     */
    override fun toString(): String =
        "FromLicenceFrontInstructionsToError(title=$title, content=$content, buttonContent=$buttonContent, screenName=$screenName, section=front_driving_licence_instructions)"
}
