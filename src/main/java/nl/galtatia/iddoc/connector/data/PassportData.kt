/*
 * Parcelable holder of passport fields: nullable strings plus a verification status. writeToParcel
 * writes them in a fixed order that differs from the declaration order. The holder name and
 * identifiers come first, gender comes last among the strings, and the status follows as a nested
 * parcelable. Any reader of this parcel must use the same order.
 */
package nl.galtatia.iddoc.connector.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import x6.CreatorFactory

@Keep
class PassportData : Parcelable {
    var dateOfBirth: String? = null
    var dateOfExpiry: String? = null
    var documentCode: String? = null
    var documentNumber: String? = null
    var gender: String? = null
    var issuingCountry: String? = null
    var nameOfHolder: String? = null
    var nationality: String? = null
    var personalNumber: String? = null
    var primaryIdentifier: String? = null
    var secondaryIdentifier: String? = null
    var verificationStatus: VerificationStatus? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nameOfHolder)
        dest.writeString(primaryIdentifier)
        dest.writeString(secondaryIdentifier)
        dest.writeString(dateOfBirth)
        dest.writeString(dateOfExpiry)
        dest.writeString(issuingCountry)
        dest.writeString(nationality)
        dest.writeString(documentNumber)
        dest.writeString(documentCode)
        dest.writeString(personalNumber)
        dest.writeString(gender)
        // A null verificationStatus is still written, as a null parcelable entry, so the layout
        // stays the same.
        dest.writeParcelable(verificationStatus, flags)
    }

    @Keep
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PassportData> = CreatorFactory(12)
    }
}
