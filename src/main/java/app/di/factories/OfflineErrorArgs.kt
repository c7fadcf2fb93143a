/*
 * Packs an offline-error dialog model into a Bundle under the key error for the offline-error
 * navigation action. The model travels as Parcelable, else as Serializable, and otherwise the
 * arguments getter throws.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

data class OfflineErrorArgs(
    val error: ErrorOfflineDialogArgsModel
) : NavDirections {

    /**
     * The id is a generated resource constant, so it is the same for every instance whatever the
     * error.
     */
    override val actionId: Int get() {
        return R.id.launch_error_offline
    }

    override val arguments: Bundle get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ErrorOfflineDialogArgsModel::class.java)) {
            result.putParcelable("error", error as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(
                ErrorOfflineDialogArgsModel::class.java
            )
        ) {
            result.putSerializable("error", error as Serializable)
        } else {
            throw UnsupportedOperationException(
                ErrorOfflineDialogArgsModel::class.java.name
                        + " must implement Parcelable or Serializable or must be an"
                        + " Enum."
            )
        }
        return result
    }

    /**
     * equals and hashCode stay data-class generated and compare only error.
     */
    override fun toString(): String {
        return "GlobalOfflineError(error=$error)"
    }
}
