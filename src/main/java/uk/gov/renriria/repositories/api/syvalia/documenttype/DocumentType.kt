/*
 * Lists the identity document kinds, each with a display label, a journey label, an access key
 * name and a backend code, where UNDEFINED takes empty defaults for the last two. Parcels carry
 * only the constant's name, which is read back through valueOf.
 */
package uk.gov.renriria.repositories.api.syvalia.documenttype

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
enum class DocumentType(
    val displayAs: String,
    val journeyType: String,
    val accessKey: String = "",
    val backendRepresentation: String = ""
) : Parcelable {
    DRIVING_LICENCE("Driving Licence", "driving licence", "BIOMETRIC_SUBMITTER_ACCESS_KEY_DL", "UK_DRIVING_LICENCE"),
    NFC_PASSPORT("Passport", "passport", "BIOMETRIC_SUBMITTER_ACCESS_KEY_NFC_PASSPORT", "NFC_PASSPORT"),
    BRP("BRP / BRC / FWP", "brp", "BIOMETRIC_SUBMITTER_ACCESS_KEY_NFC_BRP", "UK_NFC_BRP"),
    UNDEFINED("Undefined", "");

    override fun toString() = displayAs

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    fun isUndefined(): Boolean {
        return this == UNDEFINED
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentType> = object : Parcelable.Creator<DocumentType> {
            // This throws if the parcel holds null or a name that is not one of the constants.
            override fun createFromParcel(parcel: Parcel): DocumentType = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<DocumentType?> = arrayOfNulls(size)
        }
    }
}
