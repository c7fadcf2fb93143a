/*
 * Navigation directions that carry five caller-supplied strings and two constant strings to the
 * permission error destination. The arguments property builds a new Bundle on each read. hashCode
 * and toString include the constants alongside the constructor values.
 */
package app.passport.instructions

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/**
 * Directions from the passport photo instructions to the permission error screen.
 * The section and endpoint arguments are fixed for this action.
 */
data class PhotoInstructionsToPermissionErrorDirections(
    val title: String,
    val content: String,
    val buttonContent: String,
    val screenName: String,
    val reason: String,
) : NavDirections {
    override val actionId: Int = R.id.fromPassportPhotoInstructionsToPermissionError

    /**
     * A fresh Bundle is returned on every access, so changes one receiver makes to it never appear
     * in a later read.
     */
    override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("content", this.content)
        result.putString("buttonContent", this.buttonContent)
        result.putString("screenName", this.screenName)
        result.putString(
            "section",
            "passport_mrz_instructions"
        )
        result.putString(
            "endpoint",
            "Android"
        )
        result.putString("reason", this.reason)
        return result
    }

    /**
     * Equality still comes from the data class and compares only the five constructor properties.
     * The constant terms add the same amount to every instance, so equal objects still get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + buttonContent.hashCode()
        result = 31 * result + screenName.hashCode()
        result = 31 * result + "passport_mrz_instructions".hashCode()
        result = 31 * result + "Android".hashCode()
        result = 31 * result + reason.hashCode()
        return result
    }

    /**
     * Labels the object with the action name rather than the class name, and lists section and
     * endpoint as if they were properties.
     */
    override fun toString(): String =
        "FromPassportPhotoInstructionsToPermissionError(title=$title, content=$content, " +
            "buttonContent=$buttonContent, screenName=$screenName, " +
            "section=passport_mrz_instructions, endpoint=Android, reason=$reason)"
}
