/*
 * Names six fixed scan kinds, two for each of passport, driving licence and residence permit, as a
 * closed hierarchy of singleton objects that can be passed in Android parcels. Each kind holds no
 * state, so its class alone identifies it.
 */
package uk.gov.renriria.readid.common.api.model.scan

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
sealed class ScanType : Parcelable {
    @Keep
    sealed class Passport : ScanType(), Parcelable {
        @Keep
        @Parcelize
        object Photo : Passport(), Parcelable
        @Keep
        @Parcelize
        object Nfc : Passport(), Parcelable
    }

    @Keep
    sealed class DrivingLicence : ScanType(), Parcelable {
        @Keep
        @Parcelize
        object Front : DrivingLicence(), Parcelable
        @Keep
        @Parcelize
        object Back : DrivingLicence(), Parcelable
    }

    @Keep
    sealed class BiometricResidencePermit : ScanType(), Parcelable {
        @Keep
        @Parcelize
        object Nfc : BiometricResidencePermit(), Parcelable
        @Keep
        @Parcelize
        object Photo : BiometricResidencePermit(), Parcelable
    }

    /**
     * Gives only the nested object's own simple name, so Passport.Photo and
     * BiometricResidencePermit.Photo both print as Photo.
     */
    override fun toString(): String {
        return javaClass.simpleName
    }

    override fun describeContents() = 0

    /** Every kind is an object, so nothing is written. */
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
}
