/*
 * Builds the navigation request for the globalConfirmAnotherWay action from two models. The models
 * are a confirm-identity-another-way model and a confirmation-aborted model. The navigation
 * library reads actionId to choose the destination and arguments to get the Bundle. The getter
 * builds a new Bundle on every read. Each model goes under its own key, as a Parcelable or a
 * Serializable, and the getter throws if its class is neither.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

data class GlobalConfirmAnotherWayDirections(public val model: ConfirmIdentityAnotherWayNavModel,
        public val abortedModel: ConfirmationAbortedNavModel) : NavDirections {
  override val actionId: Int
    get() = R.id.globalConfirmAnotherWay

  override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // The test looks at the declared class, not the runtime object, so every instance takes the
      // same branch. Parcelable is tried first, so a class that implements both interfaces is
      // stored as Parcelable.
      if (Parcelable::class.java.isAssignableFrom(ConfirmIdentityAnotherWayNavModel::class.java)) {
        result.putParcelable("model", this.model as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ConfirmIdentityAnotherWayNavModel::class.java)) {
        result.putSerializable("model", this.model as Serializable)
      } else {
        // Throwing here means the caller never gets a Bundle that is missing the model key.
        throw UnsupportedOperationException(ConfirmIdentityAnotherWayNavModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The key strings "model" and "abortedModel" must match what the destination reads.
      if (Parcelable::class.java.isAssignableFrom(ConfirmationAbortedNavModel::class.java)) {
        result.putParcelable("abortedModel", this.abortedModel as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ConfirmationAbortedNavModel::class.java)) {
        result.putSerializable("abortedModel", this.abortedModel as Serializable)
      } else {
        throw UnsupportedOperationException(ConfirmationAbortedNavModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  // Described by the navigation action's name.
  override fun toString(): String = "GlobalConfirmAnotherWay(model=$model, abortedModel=$abortedModel)"
}
