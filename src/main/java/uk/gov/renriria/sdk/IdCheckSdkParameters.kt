package uk.gov.renriria.sdk

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import uk.gov.renriria.repositories.api.vendor.BiometricToken
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

/**
 * Parameters that allow the user of the Id Check SDK to control the SDK.
 */
@Keep
data class IdCheckSdkParameters(
    val document: DocumentType,
    val journey: JourneyType,
    val sessionId: String,
    val zallaNia: BiometricToken?,
    val backendMode: BackendMode
) : Parcelable {
    /**
     * The session id and biometric token are reported only as present or absent, never by value.
     */
    override fun toString(): String {
        val hasZallaNia = zallaNia != null
        val sessionIdIsNotEmpty = sessionId.isNotBlank()
        return "IdCheckSdkParameters[hasZallaNia=$hasZallaNia, documentType=$document, journeyType=$journey, hasSessionId=$sessionIdIsNotEmpty, " +
            "backend=$backendMode]"
    }

    override fun describeContents(): Int = 0

    /**
     * The field order here must match createFromParcel exactly, because a reorder shifts every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeParcelable(document, flags)
            writeParcelable(journey, flags)
            writeString(sessionId)
            // zallaNia may be null; writeParcelable records that, so the matching read returns
            // null.
            writeParcelable(zallaNia, flags)
            writeParcelable(backendMode, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<IdCheckSdkParameters> {
        /**
         * Only zallaNia may be null, and any other missing value throws on its non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): IdCheckSdkParameters = IdCheckSdkParameters(
            parcel.readParcelable(DocumentType::class.java.classLoader)!!,
            parcel.readParcelable(JourneyType::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readParcelable(BiometricToken::class.java.classLoader),
            parcel.readParcelable(BackendMode::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<IdCheckSdkParameters?> =
            arrayOfNulls(size)
    }
}
