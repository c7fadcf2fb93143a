package app.di.factories

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

/**
 * b() returns a fixed id, and a() packs error into a Bundle under "error".
 */
data class GlobalOfflineErrorArgs(
    val error: ErrorOfflineDialogArgsModel
) : t2.B_2 {
    override fun b(): Int = 2131362215

    override fun a(): Bundle {
        val result = Bundle()
        // Chooses putParcelable or putSerializable from the model's class at run time. A model
        // that is neither throws UnsupportedOperationException when a() is called.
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
