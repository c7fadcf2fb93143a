/*
 * Describes a navigation action to the face-scan-limit screen, passing the session id and an
 * optional read session id.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R

data class ToFaceScanLimitReached(
    val syvaLiaSessionId: String,
    val readIdSessionId: String?
) : NavDirections {
    override val actionId: Int get() = R.id.toFaceScanLimitReached

    override val arguments: Bundle get() = Bundle().apply {
        putString("syvaLiaSessionId", this@ToFaceScanLimitReached.syvaLiaSessionId)
        // readIdSessionId may be null. In that case the Bundle holds a null string under this key.
        putString("readIdSessionId", this@ToFaceScanLimitReached.readIdSessionId)
    }
}
