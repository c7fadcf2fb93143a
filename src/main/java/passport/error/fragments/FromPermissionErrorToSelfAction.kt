/*
 * Navigation action that opens the permission error destination again with a new argument bundle.
 * Title, content, buttonContent and reason come from the caller, while screenName, section and
 * endpoint are fixed strings written into every bundle. Because those three never vary, equality
 * compares only the caller's four values, and hashing and toString insert them as constants.
 */
package passport.error.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

class FromPermissionErrorToSelfAction(
    val title: String,
    val content: String,
    val buttonContent: String,
    val reason: String
) : NavDirections {
    override val actionId = R.id.fromPermissionErrorToSelf

    /**
     * A new Bundle is built on each read. Its keys must match those read by
     * PassportPermissionErrorFragmentArgs.fromBundle, which throws if any of the seven is missing
     * or null.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("title", title)
            putString("content", content)
            putString("buttonContent", buttonContent)
            putString("screenName", "PP_ANR_CAMERAREQUIRED_SETTINGS")
            putString("section", "passport_mrz_instructions")
            putString("endpoint", "Android")
            putString("reason", reason)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FromPermissionErrorToSelfAction) return false

        // The fixed fields are the same for every instance, so comparing the four constructor
        // values decides equality.
        return title == other.title &&
                content == other.content &&
                buttonContent == other.buttonContent &&
                reason == other.reason
    }

    /**
     * Chains all seven values in bundle order with the usual multiplier of 31, so two actions that
     * are equal always hash equally.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + buttonContent.hashCode()
        // hash codes of the fixed screenName, section and endpoint values
        result = 31 * result + 608716293
        result = 31 * result - 9098564
        result = 31 * result + 803262031
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return "FromPassportPermissionErrorToSelf(" +
                "title=$title, " +
                "content=$content, " +
                "buttonContent=$buttonContent, " +
                "screenName=PP_ANR_CAMERAREQUIRED_SETTINGS, " +
                "section=passport_mrz_instructions, " +
                "endpoint=Android, " +
                "reason=$reason)"
    }
}
