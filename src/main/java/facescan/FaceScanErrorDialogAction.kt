/*
 * Navigation directions from the face scanner to the face-scan error dialog, passing title,
 * message and screen name as string arguments.
 */
package facescan

import android.os.Bundle
import androidx.navigation.NavDirections

data class FaceScanErrorDialogAction(
    private val title: String,
    private val message: String,
    private val screenName: String
) : NavDirections {
    /**
     * A new Bundle is built on each read, under the keys the destination must read: title, message
     * and screenName.
     */
    override val arguments: Bundle get() = Bundle().also { bundle ->
        bundle.putString("title", title)
        bundle.putString("message", message)
        bundle.putString("screenName", screenName)
    }

    override val actionId: Int get() = R.id.actionFaceScannerFragmentToFaceScanError

    override fun toString(): String =
        "ActionFaceScannerFragmentToFaceScanError(title=$title, message=$message, screenName=$screenName)"
}
