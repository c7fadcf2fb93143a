/*
 * Describes navigation to the photo error destination and packs the screen it came from into the
 * argument Bundle under "navFrom".
 */
package app.licence.front

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R
import uk.gov.renriria.repositories.api.scan.NavigatedFrom

data class FromLicenceFrontConfirmationToPhotoError(val navFrom: NavigatedFrom) : NavDirections {
    override val actionId: Int
        get() = R.id.photo_error

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable is checked before Serializable, so a type that implements both is stored
            // with putParcelable. A type that implements neither throws when arguments is read.
            if (Parcelable::class.java.isAssignableFrom(NavigatedFrom::class.java)) {
                result.putParcelable("navFrom", this.navFrom as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(NavigatedFrom::class.java)) {
                result.putSerializable("navFrom", this.navFrom as Serializable)
            } else {
                throw UnsupportedOperationException(NavigatedFrom::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
}
