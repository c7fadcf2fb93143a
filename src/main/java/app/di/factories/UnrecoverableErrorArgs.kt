/*
 * Builds the unrecoverable-error navigation request: the content string and the network-error
 * model go into the Bundle, and a fixed server-error title id is added on every read. The hash and
 * text form include that title id, while equals compares content and error only.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

data class UnrecoverableErrorArgs(
    val content: String,
    val error: ErrorNetworkDialogArgsModel
) : NavDirections {

    override val actionId: Int get() {
        return R.id.launch_error_unrecoverable
    }

    @Suppress("CyclomaticComplexMethod")
    override val arguments: Bundle get() {
        val result = Bundle()
        // content is written before the model check, but if that check throws, the Bundle is never
        // returned.
        result.putString("content", content)
        if (Parcelable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
            result.putParcelable("error", error as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(
                ErrorNetworkDialogArgsModel::class.java
            )
        ) {
            result.putSerializable("error", error as Serializable)
        } else {
            throw UnsupportedOperationException(
                ErrorNetworkDialogArgsModel::class.java.name
                        + " must implement Parcelable or Serializable or must be an"
                        + " Enum."
            )
        }
        result.putInt("title", R.string.ic_title_server_error)
        return result
    }

    // The fixed title resource takes part in the hash and the text form.
    override fun hashCode(): Int {
        // Example: with content hash c and error hash e, the result is (c*31+e)*31 plus the title
        // id, wrapping on Int overflow.
        return (content.hashCode() * 31 + error.hashCode()) * 31 +
                R.string.ic_title_server_error.hashCode()
    }

    override fun toString(): String {
        return "GlobalUnrecoverableError(content=$content, error=$error, title=${R.string.ic_title_server_error})"
    }
}
