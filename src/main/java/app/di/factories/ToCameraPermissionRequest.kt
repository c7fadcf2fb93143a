/*
 * Describes a navigation action to the camera permission request, carrying a title and content as
 * plain strings.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R

data class ToCameraPermissionRequest(
    val title: String,
    val content: String
) : NavDirections {
    override val actionId: Int get() = R.id.toCameraPermissionRequest

    /**
     * Each read builds a new Bundle with both strings stored under keys named after their
     * properties.
     */
    override val arguments: Bundle get() = Bundle().apply {
        putString("title", this@ToCameraPermissionRequest.title)
        putString("content", this@ToCameraPermissionRequest.content)
    }
}
