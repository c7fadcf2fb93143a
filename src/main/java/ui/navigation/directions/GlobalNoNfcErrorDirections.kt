package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

data class GlobalNoNfcErrorDirections(public val model: ConfirmIdentityAnotherWayNavModel,
        public val abortedModel: ConfirmationAbortedNavModel) : NavDirections {
  override val actionId: Int
    get() = R.id.globalNoNfcError

  override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // This check depends only on types known in advance, so its outcome is the same for every
      // instance.
      if (Parcelable::class.java.isAssignableFrom(ConfirmIdentityAnotherWayNavModel::class.java)) {
        result.putParcelable("model", this.model as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ConfirmIdentityAnotherWayNavModel::class.java)) {
        result.putSerializable("model", this.model as Serializable)
      } else {
        throw UnsupportedOperationException(ConfirmIdentityAnotherWayNavModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(ConfirmationAbortedNavModel::class.java)) {
        result.putParcelable("abortedModel", this.abortedModel as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ConfirmationAbortedNavModel::class.java)) {
        result.putSerializable("abortedModel", this.abortedModel as Serializable)
      } else {
        throw UnsupportedOperationException(ConfirmationAbortedNavModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // Both keys are always present when the getter returns.
      return result
    }

  // Described by the navigation action's name.
  override fun toString(): String = "GlobalNoNfcError(model=$model, abortedModel=$abortedModel)"
}
