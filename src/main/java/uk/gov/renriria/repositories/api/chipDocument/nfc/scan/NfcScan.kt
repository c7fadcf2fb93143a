package uk.gov.renriria.repositories.api.chipDocument.nfc.scan

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Every text field is nullable, but photo must always be present.
 */
@Keep
@Parcelize
data class NfcScan(
    val fullName: String?,
    val dateOfBirth: String?,
    val expiryDate: String?,
    val nationality: String?,
    val photo: Bitmap
) : Parcelable
