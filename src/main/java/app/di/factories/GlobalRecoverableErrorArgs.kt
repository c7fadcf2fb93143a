/*
 * Describes one navigation action with a fixed action id. Reading arguments builds a new Bundle
 * each time, holding content, the error model under "error", and two fixed integers under
 * "primaryButtonContent" and "title".
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

data class GlobalRecoverableErrorArgs(
    val content: String,
    val error: ErrorNetworkDialogArgsModel
) : NavDirections {
    override val actionId: Int get() = 2131362216

    override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("content", this.content)
        // A model class that is neither Parcelable nor Serializable makes arguments throw instead of
        // returning a Bundle.
        if (Parcelable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
            result.putParcelable("error", this.error as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
            result.putSerializable("error", this.error as Serializable)
        } else {
            throw UnsupportedOperationException(ErrorNetworkDialogArgsModel::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Only content and error vary between instances; these two keys get the same constants on
        // every instance.
        result.putInt("primaryButtonContent", 2131952509)
        result.putInt("title", 2131952508)
        return result
    }

    override fun hashCode(): Int {
        val contentHash = content.hashCode() * 31
        // Folds content, error and then the two constants, multiplying by 31 between steps with
        // Int overflow wrapping. Integer.hashCode returns its argument, so the constants only add
        // a fixed offset. Equal content and error therefore still hash alike, in line with the
        // data-class equals over those two properties.
        val combined = ((error.hashCode() + contentHash) * 31 + Integer.hashCode(2131952509)) * 31
        return Integer.hashCode(2131952508) + combined
    }

    override fun toString(): String {
        return "GlobalRecoverableError(content=" + content + ", error=" + error +
                ", primaryButtonContent=2131952509, title=2131952508)"
    }
}
