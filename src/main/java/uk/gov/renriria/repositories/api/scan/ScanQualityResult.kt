package uk.gov.renriria.repositories.api.scan

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Result of a scan quality check: [Passed], [Failed] or [Degraded]
 */
@Keep
sealed class ScanQualityResult : Parcelable {
    /**
     * data object gives readable toString and type-based equality; Parcelize lets results travel
     * in Bundles.
     */
    @Parcelize
    @Keep
    data object Passed : ScanQualityResult()

    @Parcelize
    @Keep
    data object Failed : ScanQualityResult()

    @Parcelize
    @Keep
    data object Degraded : ScanQualityResult()
}
