/*
 * Holds the details and photo read from a document chip, and writes them to a Parcel in a fixed
 * order: four nullable strings, then the bitmap.
 */
package uk.gov.renriria.repositories.api.chipDocument.nfc.scan

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class NfcScan(
    val fullName: String?,
    val dateOfBirth: String?,
    val expiryDate: String?,
    val nationality: String?,
    val photo: Bitmap
) : Parcelable {
    // No parcelize compiler plugin runs: the fields are written in declaration order.
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fullName)
        dest.writeString(dateOfBirth)
        dest.writeString(expiryDate)
        dest.writeString(nationality)
        // The bitmap goes last, so any reader must read the four strings first.
        photo.writeToParcel(dest, flags)
    }
}
