package facescan

import android.os.Bundle
import t2.B_2

data class FaceScanErrorDialogAction(
    private val title: String,
    private val message: String,
    private val screenName: String
) : B_2 {
    /**
     * Each field is stored as a string under its own property name.
     */
    override fun a(): Bundle = Bundle().also { bundle ->
        bundle.putString("title", title)
        bundle.putString("message", message)
        bundle.putString("screenName", screenName)
    }

    override fun b(): Int = R.id.actionFaceScannerFragmentToFaceScanError

    /**
     * The text names the navigation action, not this class.
     */
    override fun toString(): String =
        "ActionFaceScannerFragmentToFaceScanError(title=$title, message=$message, screenName=$screenName)"
}
