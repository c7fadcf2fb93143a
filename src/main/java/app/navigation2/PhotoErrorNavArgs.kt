/*
 * Describes navigation along R.id.fromLicenceBackScannerToPhotoError, carrying a NavigatedFrom
 * that the destination receives as its "navFrom" argument. Equality, hashing and toString depend
 * only on navFrom.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.sdk.R

class PhotoErrorNavArgs(
    val navFrom: NavigatedFrom,
) : NavDirections {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoErrorNavArgs) return false
        return navFrom == other.navFrom
    }

    override fun hashCode(): Int = navFrom.hashCode()

    override fun toString(): String = "FromLicenceBackScannerToPhotoError(navFrom=$navFrom)"

    /**
     * A new Bundle is built on each read: navFrom goes in as Parcelable if its type implements
     * Parcelable, else as Serializable, and if it is neither, the bundle stays empty.
     */
    override val arguments: Bundle get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(NavigatedFrom::class.java)) {
            result.putParcelable("navFrom", this.navFrom as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NavigatedFrom::class.java)) {
            result.putSerializable("navFrom", this.navFrom as Serializable)
        }
        return result
    }

    override val actionId: Int = R.id.fromLicenceBackScannerToPhotoError
}
