/*
 * Describes the navigation action from the QR scanner to its error dialog. arguments builds a new
 * Bundle per read, holding the three caller strings plus a fixed screenName. Unlike
 * DrivingErrorToSelfDirections, it puts no section key.
 */
package app.qrscan

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R

class QrScannerToErrorDirections(
    val buttonContent: String,
    val content: String,
    val title: String,
) : NavDirections {
    override val actionId: Int = R.id.action_QRCodeScannerFragment_to_QRCodeErrorDialogFragment

    override val arguments: Bundle get() =
        Bundle().apply {
            putString("buttonContent", buttonContent)
            putString("content", content)
            putString("screenName", "QR_SCANNER")
            putString("title", title)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QrScannerToErrorDirections) return false
        return buttonContent == other.buttonContent &&
            content == other.content &&
            title == other.title
    }

    /**
     * The hash follows the bundle's key order: buttonContent, content, a fixed constant in
     * screenName's place, then title. Equal instances hash alike because equals uses the same
     * three fields.
     */
    override fun hashCode(): Int {
        var result = buttonContent.hashCode()
        result = 31 * result + content.hashCode()
        // fixed screenName
        result = 31 * result - 227900992
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActionQRCodeScannerFragmentToQRCodeErrorDialogFragment(buttonContent=$buttonContent, content=$content, screenName=QR_SCANNER, title=$title)"
    }
}
