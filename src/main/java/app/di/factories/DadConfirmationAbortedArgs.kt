/*
 * Wraps a single aborted-confirmation model as a navigation request to the confirmation-aborted
 * action, storing it in the Bundle under the key model.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

data class DadConfirmationAbortedArgs(
    val model: ConfirmationAbortedNavModel
) : NavDirections {

    override val actionId: Int get() {
        return R.id.launch_confirmationAborted
    }

    /**
     * A fresh Bundle is built on each read, so changes made to a returned Bundle do not reach
     * later reads.
     */
    override val arguments: Bundle get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ConfirmationAbortedNavModel::class.java)) {
            result.putParcelable("model", model as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(
                ConfirmationAbortedNavModel::class.java
            )
        ) {
            result.putSerializable("model", model as Serializable)
        } else {
            // Throws on every read of arguments if neither interface applies.
            throw UnsupportedOperationException(
                ConfirmationAbortedNavModel::class.java.name
                        + " must implement Parcelable or Serializable or must be an"
                        + " Enum."
            )
        }
        return result
    }

    /**
     * Only the text form is overridden; equals and hashCode come from the data class and use the
     * model alone.
     */
    override fun toString(): String {
        return "GlobalDadConfirmationAborted(model=$model)"
    }
}
