/*
 * A data class, so two directions with the same origin are equal.
 */
package scanner

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.sdk.R

/**
 * From the licence front scanner to the photo error screen, which reads navFrom
 * (PhotoErrorFragmentArgs); the back scanner's twin is PhotoErrorNavArgs.
 */
data class FrontScannerDirections(val navFrom: NavigatedFrom) : NavDirections {
    override val actionId: Int
        get() = R.id.fromLicenceFrontScannerToPhotoError

    /**
     * The bundle is built anew on every read, with navFrom stored as Serializable under the key
     * the error screen reads.
     */
    override val arguments: Bundle
        get() = Bundle().apply { putSerializable("navFrom", navFrom) }
}
