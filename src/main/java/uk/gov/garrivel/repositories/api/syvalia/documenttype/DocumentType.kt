/*
 * Maps each document kind to a display label, a journey name, an access-key name and a backend
 * code. UNDEFINED sets only the first two and is what isUndefined checks for.
 */
package uk.gov.garrivel.repositories.api.syvalia.documenttype

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class DocumentType(val displayAs: String, val journeyType: String, val accessKey: String = "", val backendRepresentation: String = "") : Parcelable {
    DRIVING_LICENCE("Driving Licence", "driving licence", "BIOMETRIC_SUBMITTER_ACCESS_KEY_DL", "UK_DRIVING_LICENCE"),
    NFC_PASSPORT("Passport", "passport", "BIOMETRIC_SUBMITTER_ACCESS_KEY_NFC_PASSPORT", "NFC_PASSPORT"),
    BRP("BRP / BRC / FWP", "brp", "BIOMETRIC_SUBMITTER_ACCESS_KEY_NFC_BRP", "UK_NFC_BRP"),
    UNDEFINED("Undefined", "");

    fun isUndefined() = this == UNDEFINED

    /**
     * Shows the label instead of the constant name, so DRIVING_LICENCE prints as Driving Licence.
     */
    override fun toString() = displayAs
}
