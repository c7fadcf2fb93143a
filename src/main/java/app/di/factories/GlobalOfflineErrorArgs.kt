package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

/**
 * actionId is a fixed id, and arguments packs error into a Bundle under "error".
 */
data class GlobalOfflineErrorArgs(
    val error: ErrorOfflineDialogArgsModel
) : NavDirections {
    override val actionId: Int get() = 2131362215

    override val arguments: Bundle get() {
        val result = Bundle()
        // Chooses putParcelable or putSerializable from the model's class at run time. A model
        // that is neither throws UnsupportedOperationException when arguments is read.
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

    override fun toString(): String {
        return "GlobalOfflineError(error=" + error + ")"
    }
}
