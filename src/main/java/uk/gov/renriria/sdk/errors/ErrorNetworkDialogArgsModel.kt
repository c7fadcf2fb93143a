package uk.gov.renriria.sdk.errors

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.screens.errors.ArgsModelCreator
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

@Keep
data class ErrorNetworkDialogArgsModel(
    val criJourney: DocumentType = DocumentType.UNDEFINED,
    val endpoint: String? = null,
    val hash: String? = null,
    val statusCode: Int? = null,
    /** Whether the unrecoverable dialog's button may recover instead of leaving the SDK. */
    val canRecover: Boolean = false,
) : Parcelable {
    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<ErrorNetworkDialogArgsModel> = ArgsModelCreator(24)
    }

    /**
     * True only when endpoint, hash and statusCode are all non-null. Any single null gives false.
     */
    fun hasErrorData(): Boolean = listOf(endpoint, hash, statusCode).all { it != null }

    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.apply {
            // Write order is criJourney, endpoint, hash, statusCode, then canRecover. CREATOR must read in
            // exactly this order.
            writeParcelable(criJourney, flags)
            writeString(endpoint)
            writeString(hash)
            // A 0/1 marker precedes statusCode so a null can be told apart from a real value. For
            // example, 404 is written as 1 then 404, and null as just 0.
            if (statusCode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(statusCode)
            }
            writeInt(if (canRecover) 1 else 0)
        }
    }
}
