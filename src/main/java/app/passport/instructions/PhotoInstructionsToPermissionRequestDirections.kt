package app.passport.instructions

import android.os.Bundle
import t2.B_2

/**
 * Directions from the passport photo instructions to the permission request screen.
 */
data class PhotoInstructionsToPermissionRequestDirections(
    val title: String,
    val content: String,
) : B_2 {
    override fun b(): Int = R.id.fromPassportPhotoInstructionsToPermissionRequest

    /**
     * Only title and content go into the Bundle. This action has no fixed extra arguments.
     */
    override fun a(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("content", this.content)
        return result
    }

    /**
     * Uses the action name rather than the class name.
     */
    override fun toString(): String =
        "FromPassportPhotoInstructionsToPermissionRequest(title=$title, content=$content)"
}
