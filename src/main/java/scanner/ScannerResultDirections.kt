/*
 * A data class, so two directions with the same flag are equal. The argument bundle is rebuilt on
 * each read with one boolean under "degraded".
 */
package scanner

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/**
 * From the licence front scanner to the front confirmation with the scan's flag, read there as
 * LicenceFrontConfirmationArgs.degraded.
 */
data class ScannerResultDirections(val degraded: Boolean) : NavDirections {
    override val actionId: Int
        get() = R.id.fromLicenceFrontScannerToLicenceFrontConfirmation

    override val arguments: Bundle
        get() = Bundle().apply { putBoolean("degraded", degraded) }
}
