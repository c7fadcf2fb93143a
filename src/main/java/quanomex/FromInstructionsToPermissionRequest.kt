/*
 * Describes navigation from the licence front instructions to the permission denied screen,
 * passing title and content as bundle strings.
 */
package quanomex

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

data class FromInstructionsToPermissionRequest(val title: String, val content: String) : NavDirections {
    override val actionId get() = R.id.permission_denied_screen
    /**
     * Each read builds a new Bundle.
     */
    override val arguments get() = Bundle().apply { putString("title", title); putString("content", content) }

    override fun toString(): String =
        "FromLicenceFrontInstructionsToPermissionRequest(title=$title, content=$content)"
}
