/*
 * Builds the navigation request for the globalUnrecoverableError action. It takes a content string
 * and a network error model. It works like the recoverable variant, except that it adds only a
 * fixed title integer and no button value. The arguments getter writes content, then error, as a
 * Parcelable or Serializable, then the title.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

data class GlobalUnrecoverableErrorDirections(public val content: String, public val error: ErrorNetworkDialogArgsModel)
    : NavDirections {
  override val actionId: Int
    get() = R.id.globalUnrecoverableError

  override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // Content is written before the error check, but if the error check throws, no Bundle is
      // returned at all.
      result.putString("content", this.content)
      if (Parcelable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
        result.putParcelable("error", this.error as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
        result.putSerializable("error", this.error as Serializable)
      } else {
        throw UnsupportedOperationException(ErrorNetworkDialogArgsModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // This is the same literal used in hashCode and toString below, so all three must change
      // together.
      result.putInt("title", 2131952522)
      return result
    }

  // The fixed title string resource takes part in the hash and the description.
  override fun hashCode(): Int {
    // The hash is content, then 31 times that plus error, then 31 times that plus the constant.
    // Instances with equal content and error therefore hash the same, matching the data-class
    // equals.
    var result = content.hashCode()
    result = 31 * result + error.hashCode()
    result = 31 * result + 2131952522.hashCode()
    return result
  }

  override fun toString(): String = "GlobalUnrecoverableError(content=$content, error=$error, title=2131952522)"
}
