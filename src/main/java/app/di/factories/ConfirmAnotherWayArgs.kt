/*
 * Builds the navigation request for the confirm-another-way action by packing two dialog models
 * into a Bundle under the keys model and abortedModel. Each model goes through the same check:
 * Parcelable first, then Serializable, and otherwise an UnsupportedOperationException from the
 * arguments getter. Both models share one Bundle, so a failure on the second discards the first.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

data class ConfirmAnotherWayArgs(
    val model: ConfirmIdentityAnotherWayNavModel,
    val abortedModel: ConfirmationAbortedNavModel
) : NavDirections {

    override val actionId: Int get() {
        return R.id.launch_confirmAnotherWay
    }

    @Suppress("CyclomaticComplexMethod")
    override val arguments: Bundle get() {
        val result = Bundle()
        // Parcelable wins when a class implements both interfaces, so in that case the receiver
        // must read this key as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(
                ConfirmIdentityAnotherWayNavModel::class.java
            )
        ) {
            result.putParcelable("model", model as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(
                ConfirmIdentityAnotherWayNavModel::class.java
            )
        ) {
            result.putSerializable("model", model as Serializable)
        } else {
            // Fails when arguments is read, not at construction, if the class is neither
            // Parcelable nor Serializable.
            throw UnsupportedOperationException(
                ConfirmIdentityAnotherWayNavModel::class.java.name
                        + " must implement Parcelable or Serializable or must be an"
                        + " Enum."
            )
        }
        // The second model is handled only after the first has succeeded; the keys differ, so
        // neither overwrites the other.
        if (Parcelable::class.java.isAssignableFrom(ConfirmationAbortedNavModel::class.java)) {
            result.putParcelable("abortedModel", abortedModel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(
                ConfirmationAbortedNavModel::class.java
            )
        ) {
            result.putSerializable("abortedModel", abortedModel as Serializable)
        } else {
            throw UnsupportedOperationException(
                ConfirmationAbortedNavModel::class.java.name
                        + " must implement Parcelable or Serializable or must be an"
                        + " Enum."
            )
        }
        return result
    }

    /**
     * The text form uses the label GlobalConfirmAnotherWay rather than the class name, so logs
     * show that label.
     */
    override fun toString(): String {
        return "GlobalConfirmAnotherWay(model=$model, abortedModel=$abortedModel)"
    }
}
