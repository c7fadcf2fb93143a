/*
 * Describes a navigation step from the instructions screen to the camera permission error
 * destination, carrying the dialog content plus a fixed screen name and section. The action id
 * comes from the generated R resources, and reading arguments builds a fresh Bundle every time.
 * Equality, hash and text form depend only on contentArgs, since the other two values never vary.
 */
package brp

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorDialogContentArgs

class FromInstructionsToCameraErrorDirections(
    val contentArgs: BrpCameraPermissionErrorDialogContentArgs,
) : NavDirections {
    override val actionId: Int
        get() = R.id.fromBrpInstructionsToBrpCameraPermissionError

    override val arguments: Bundle
        get() {
            var bundle = Bundle()
            // The Parcelable check runs first, so a content type that implements both interfaces
            // is stored as Parcelable under the "contentArgs" key; a type with neither fails here
            // when arguments is read.
            if (Parcelable::class.java.isAssignableFrom(BrpCameraPermissionErrorDialogContentArgs::class.java)) {
                bundle.putParcelable("contentArgs", this.contentArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(BrpCameraPermissionErrorDialogContentArgs::class.java)) {
                bundle.putSerializable("contentArgs", this.contentArgs as Serializable)
            } else {
                throw UnsupportedOperationException("" + BrpCameraPermissionErrorDialogContentArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            // Screen name and section are the same for every instance, so the destination always
            // receives these two strings alongside the content.
            bundle.putString("screenName", "BRP_ANR_CMRACCESS_SETTINGS")
            bundle.putString("section", "brp_instructions")
            return bundle
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other is FromInstructionsToCameraErrorDirections) {
            if (this.contentArgs == other.contentArgs) {
                if ("BRP_ANR_CMRACCESS_SETTINGS" == "BRP_ANR_CMRACCESS_SETTINGS") {
                    if ("brp_instructions" == "brp_instructions") {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return (this.contentArgs.hashCode() * 31 + 58017871) * 31 - 564624028
    }

    override fun toString(): String {
        return "FromBrpInstructionsToBrpCameraPermissionError(contentArgs=" + this.contentArgs + ", screenName=" + "BRP_ANR_CMRACCESS_SETTINGS" + ", section=" + "brp_instructions" + ")"
    }
}
