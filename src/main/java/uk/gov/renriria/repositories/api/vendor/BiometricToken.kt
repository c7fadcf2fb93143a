package uk.gov.renriria.repositories.api.vendor

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Biometric Token data class
 *
 * @property accessToken is the biometric token that has been generated
 * @property opaqueId is the id of the request
 */
@Keep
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

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(opaqueId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BiometricToken> = object : Parcelable.Creator<BiometricToken> {
            override fun createFromParcel(parcel: Parcel): BiometricToken =
                BiometricToken(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int): Array<BiometricToken?> = arrayOfNulls(size)
        }
    }
}
