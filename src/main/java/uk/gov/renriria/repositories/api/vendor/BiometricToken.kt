package uk.gov.renriria.repositories.api.vendor

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Biometric Token data class
 *
 * @property accessToken is the biometric token that has been generated
 * @property opaqueId is the id of the request
 */
@Keep
@Parcelize
data class BiometricToken(
    val accessToken: String,
    val opaqueId: String
) : Parcelable {
    /**
     * Any construction, including unparcelling, throws IllegalArgumentException when either string
     * is empty.
     */
    init {
        require(accessToken.isNotEmpty())
        require(opaqueId.isNotEmpty())
    }

    companion object
}
