/*
 * Turns an error-page model and two flags into navigation input: actionId picks the
 * permission-denied action, and arguments packs the fields, plus a fixed settings-button string
 * id, into a Bundle. Equality still comes from the three constructor values only.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R
import android.os.Parcelable
import java.io.Serializable
import uk.gov.renriria.pages.errors.ErrorPageResources

data class CameraPermissionErrorArgs(
    val model: ErrorPageResources,
    val isSdkActivity: Boolean,
    val isPermanent: Boolean
) : NavDirections {

    override val actionId: Int get() {
        return R.id.launch_permissionDenied
    }

    @Suppress("CyclomaticComplexMethod")
    override val arguments: Bundle get() {
        val result = Bundle()
        // The check is on the declared class, not the instance, so the same branch runs for every
        // object; the cast then applies to the actual model.
        if (Parcelable::class.java.isAssignableFrom(ErrorPageResources::class.java)) {
            result.putParcelable("model", model as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ErrorPageResources::class.java)) {
            result.putSerializable("model", model as Serializable)
        } else {
            throw UnsupportedOperationException(
                ErrorPageResources::class.java.name
                        + " must implement Parcelable or Serializable or must be an"
                        + " Enum."
            )
        }
        result.putBoolean("isPermanent", isPermanent)
        result.putInt("permanentDenialButtonContent", R.string.ic_action_go_to_settings)
        result.putBoolean("isSdkActivity", isSdkActivity)
        return result
    }

    // The fixed button resource takes part in the hash and the text form.
    override fun hashCode(): Int {
        // Int arithmetic wraps on overflow; a Boolean hash is 1231 for true and 1237 for false,
        // and the resource id adds as itself.
        return ((model.hashCode() * 31 + isSdkActivity.hashCode()) * 31 +
                isPermanent.hashCode()) * 31 + R.string.ic_action_go_to_settings.hashCode()
    }

    override fun toString(): String {
        return "SyncSessionToCameraPermissionError(model=$model, isSdkActivity=$isSdkActivity, " +
                "isPermanent=$isPermanent, permanentDenialButtonContent=${R.string.ic_action_go_to_settings})"
    }
}
