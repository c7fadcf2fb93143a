/*
 * Describes a navigation action that returns to the same camera-permission error dialog, packing
 * its content arguments and two fixed tracking strings into a fresh Bundle each time `arguments`
 * is read. Equality comes from the data class and depends only on `contentArgs`, while `hashCode`
 * and `toString` also reflect the fixed values.
 */
package error.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorDialogContentArgs

data class FromBrpCameraPermissionErrorToSelf(val contentArgs: BrpCameraPermissionErrorDialogContentArgs) :
    NavDirections {
    override val actionId = R.id.fromBrpCameraPermissionErrorToSelf

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check is on the declared class, not the instance. Parcelable wins if both apply,
            // and if neither does, every read of `arguments` throws.
            if (Parcelable::class.java.isAssignableFrom(BrpCameraPermissionErrorDialogContentArgs::class.java)) {
                result.putParcelable("contentArgs", this.contentArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(BrpCameraPermissionErrorDialogContentArgs::class.java)) {
                result.putSerializable("contentArgs", this.contentArgs as Serializable)
            } else {
                throw UnsupportedOperationException(
                    BrpCameraPermissionErrorDialogContentArgs::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // These keys are the same for every instance, whatever `contentArgs` holds.
            result.putString("screenName", "BRP_ANR_CMRACCESS_SETTINGS")
            result.putString("section", "brp_instructions")
            return result
        }

    // The fixed screenName and section values are folded into the hash as constants
    override fun hashCode(): Int = (contentArgs.hashCode() * 31 + 58017871) * 31 - 564624028

    override fun toString(): String =
        "FromBrpCameraPermissionErrorToSelf(contentArgs=" + contentArgs +
                ", screenName=BRP_ANR_CMRACCESS_SETTINGS, section=brp_instructions)"
}
