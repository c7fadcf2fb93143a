/*
 * Builds the navigation request for the globalRecoverableError action. It takes a content string
 * and a network error model. Besides these two arguments, the Bundle always holds two fixed
 * integers, under primaryButtonContent and title. Those fixed values are shared by arguments,
 * hashCode and toString.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

data class GlobalRecoverableErrorDirections(public val content: String, public val error: ErrorNetworkDialogArgsModel)
    : NavDirections {
  override val actionId: Int
    get() = R.id.globalRecoverableError

  override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // The content string goes in as given, with no check that it is empty.
      result.putString("content", this.content)
      if (Parcelable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
        result.putParcelable("error", this.error as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ErrorNetworkDialogArgsModel::class.java)) {
        result.putSerializable("error", this.error as Serializable)
      } else {
        throw UnsupportedOperationException(ErrorNetworkDialogArgsModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // These integers do not depend on the constructor arguments. The same literals appear in
      // hashCode and toString, so a change here has to be made in all three places.
      result.putInt("primaryButtonContent", 2131952557)
      result.putInt("title", 2131952522)
      return result
    }

  // The fixed button and title string resources take part in the hash and the description.
  override fun hashCode(): Int {
    // The hash starts with content, then multiplies by 31 and adds error. It then folds in each
    // constant, whose hashCode is its own value. Ints overflow and wrap without error. Equal
    // content and error always give the same hash, which keeps it consistent with the data-class
    // equals.
    var result = content.hashCode()
    result = 31 * result + error.hashCode()
    result = 31 * result + 2131952557.hashCode()
    result = 31 * result + 2131952522.hashCode()
    return result
  }

  override fun toString(): String =
      "GlobalRecoverableError(content=$content, error=$error, primaryButtonContent=2131952557, title=2131952522)"
}
