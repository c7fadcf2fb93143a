/*
 * Reads the two Parcelable navigation arguments back out of a Bundle, failing fast with
 * IllegalArgumentException when either is absent or null, and holds them as NavArgs for the
 * fragment.
 */
package app.confirmanotherway

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/**
 * The confirm-another-way screen's arguments, as GlobalConfirmAnotherWayDirections writes them.
 */
data class ConfirmIdentityAnotherWayFragmentArgs(
    val model: ConfirmIdentityAnotherWayNavModel,
    val abortedModel: ConfirmationAbortedNavModel
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmIdentityAnotherWayFragmentArgs {
            // The class loader is set first so the bundle can unparcel the navigation model
            // classes; without it reading them can fail with a BadParcelableException.
            bundle.classLoader = ConfirmIdentityAnotherWayFragmentArgs::class.java.classLoader
            // BundleCompat.getParcelable takes the expected class, giving the same type-checked
            // read on every API level.
            val model = BundleCompat.getParcelable(bundle, "model", ConfirmIdentityAnotherWayNavModel::class.java)
                ?: throw IllegalArgumentException("Required argument \"model\" is missing or null")
            val abortedModel = BundleCompat.getParcelable(bundle, "abortedModel", ConfirmationAbortedNavModel::class.java)
                ?: throw IllegalArgumentException("Required argument \"abortedModel\" is missing or null")
            return ConfirmIdentityAnotherWayFragmentArgs(model, abortedModel)
        }
    }
}
