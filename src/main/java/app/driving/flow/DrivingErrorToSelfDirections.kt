/*
 * Describes a navigation action that reopens the driving error destination with new title, content
 * and button text. arguments builds a fresh Bundle on each read, so callers can change it without
 * affecting later reads. It adds a fixed screenName and section to the three caller strings, which
 * fills all five keys that DrivingErrorFragmentArgs.fromBundle requires.
 */
package app.driving.flow

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

class DrivingErrorToSelfDirections(
    val title: String,
    val content: String,
    val buttonContent: String,
) : NavDirections {
    override val actionId: Int = R.id.fromDrivingErrorToSelf

    override val arguments: Bundle get() =
        Bundle().apply {
            putString("title", title)
            putString("content", content)
            putString("buttonContent", buttonContent)
            putString("screenName", "DL_ANR_CMRACCESS_SETTINGS")
            putString("section", "front_driving_licence_instructions")
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrivingErrorToSelfDirections) return false
        return title == other.title &&
            content == other.content &&
            buttonContent == other.buttonContent
    }

    /**
     * The two constant terms leave the hash a function of the three constructor fields only. This
     * matches equals, which ignores the fixed pair, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + buttonContent.hashCode()
        // fixed screenName and section
        result = 31 * result + 1589864647
        result = 31 * result - 962702175
        return result
    }

    override fun toString(): String {
        return "FromDrivingErrorToSelf(title=$title, content=$content, buttonContent=$buttonContent, screenName=DL_ANR_CMRACCESS_SETTINGS, section=front_driving_licence_instructions)"
    }
}
