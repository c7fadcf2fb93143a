/*
 * Builds the Bundle for a navigation action with its own fixed action id, carrying content, the
 * error model under "error", and fixed integers for "primaryButtonContent" and "title". hashCode
 * and toString include those fixed integers next to the two properties.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

data class GlobalUnrecoverableErrorArgs(
    val content: String,
    val error: ErrorNetworkDialogArgsModel
) : NavDirections {
    override val actionId: Int get() = 2131362219

    override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("content", this.content)
        // The model's class picks putParcelable or putSerializable at run time. A class that is
        // neither makes reading arguments throw UnsupportedOperationException, so no Bundle is
        // returned even though content was already put.
        if (Parcelable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
            result.putParcelable("error", this.error as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
            result.putSerializable("error", this.error as Serializable)
        } else {
            throw UnsupportedOperationException(ErrorNetworkDialogArgsModel::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putInt("primaryButtonContent", 2131952509)
        result.putInt("title", 2131952508)
        return result
    }

    override fun hashCode(): Int {
        val contentHash = content.hashCode() * 31
        val combined = ((error.hashCode() + contentHash) * 31 + Integer.hashCode(2131952509)) * 31
        return Integer.hashCode(2131952508) + combined
    }

    override fun toString(): String {
        return "GlobalUnrecoverableError(content=" + content + ", error=" + error +
                ", primaryButtonContent=2131952509, title=2131952508)"
    }
}
