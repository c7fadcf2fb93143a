/*
 * Parcelable record of one NFC chip read: the holder's text details plus the photo as a bitmap.
 */
package uk.gov.garrivel.repositories.api.chipDocument.nfc.scan

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class NfcScan(
    val fullName: String,
    val dateOfBirth: String,
    val expiryDate: String,
    val nationality: String,
    val photo: Bitmap
) : Parcelable
