/*
 * Builds the navigation request for the globalOfflineError action from one error model. The
 * arguments getter puts that model under the key "error", as a Parcelable if its class implements
 * Parcelable, otherwise as a Serializable. It throws if the class is neither. A new Bundle is
 * built each time the property is read.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

data class GlobalOfflineErrorDirections(public val error: ErrorOfflineDialogArgsModel) : NavDirections {
  override val actionId: Int
    get() = R.id.globalOfflineError

  override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // Parcelable wins over Serializable when both apply. The cast cannot fail because the same
      // class was just tested.
      if (Parcelable::class.java.isAssignableFrom(ErrorOfflineDialogArgsModel::class.java)) {
        result.putParcelable("error", this.error as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ErrorOfflineDialogArgsModel::class.java)) {
        result.putSerializable("error", this.error as Serializable)
      } else {
        throw UnsupportedOperationException(ErrorOfflineDialogArgsModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  // Described by the navigation action's name.
  override fun toString(): String = "GlobalOfflineError(error=$error)"
}
