/*
 * Navigation directions to the permission request destination that carry only a title and a
 * content string, copied into a new Bundle each time arguments is read.
 */
package app.passport.instructions

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/**
 * Directions from the passport photo instructions to the permission request screen.
 */
data class PhotoInstructionsToPermissionRequestDirections(
    val title: String,
    val content: String,
) : NavDirections {
    override val actionId: Int = R.id.fromPassportPhotoInstructionsToPermissionRequest

    override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("content", this.content)
        return result
    }

    /**
     * Names the action rather than the class; equals and hashCode remain the data-class versions
     * over title and content.
     */
    override fun toString(): String =
        "FromPassportPhotoInstructionsToPermissionRequest(title=$title, content=$content)"
}
