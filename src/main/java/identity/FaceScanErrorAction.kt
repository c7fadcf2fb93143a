/*
 * Navigation directions that carry a face-scan error's title, message and screen name as string
 * arguments for the verify-identity-to-face-scan-error action.
 */
package identity

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

data class ActionVerifyIdentityToFaceScanError(
    val title: String,
    val message: String,
    val screenName: String
) : NavDirections {
    override val actionId: Int
        get() = R.id.action_verify_identity_to_face_scan_error

    /**
     * A new Bundle is built on every read, so changing one read's Bundle does not affect later
     * reads.
     */
    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString("title", this.title)
            result.putString("message", this.message)
            result.putString("screenName", this.screenName)
            return result
        }

}
