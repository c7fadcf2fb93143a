/*
 * Turns a machine-readable zone string into field contributions for a ConsolidatedIdentityData
 * record. contributeMrz picks a parser by MRZType. For the passport, ID-card and visa layouts it
 * parses with JMRTD's MRZInfo and contributes each field. For EDL it contributes only the document
 * code. Every contribution goes through toConsolidated, which stamps one fixed confidence and the
 * shared vizSource, and turns a null field into a null contribution.
 */
package app.document2

import android.util.Log
import java.io.Serializable
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.MRZType
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.MRZInfo as MrzInfo

abstract class ConsolidatedVizContributor() {
    companion object {
        @JvmStatic
        fun contributeMrz(
            consolidatedIdentityData: ConsolidatedIdentityData,
            mrzType: MRZType,
            mrz: String
        ) {
            // Only the TD and MRV layouts share the MRZInfo parser. EDL has its own line parser,
            // and every other type contributes nothing.
            when (mrzType) {
                MRZType.TD1, MRZType.TD2, MRZType.TD3, MRZType.MRV_A, MRZType.MRV_B -> {
                    val mrzInfo: MrzInfo = MrzInfo(mrz)
                    // MRZ names use '<' as filler, so "ABC<DEF" becomes "ABC DEF". A null
                    // identifier stays null and is later contributed as null.
                    val lastName: String? =
                        mrzInfo.primaryIdentifier?.replace('<', ' ')
                    val given: String? =
                        mrzInfo.secondaryIdentifier?.replace('<', ' ')
                    consolidatedIdentityData.contributeToDocumentCode(toConsolidated(mrzInfo.documentCode))
                    consolidatedIdentityData.contributeToDocumentNumber(toConsolidated(mrzInfo.documentNumber))
                    consolidatedIdentityData.contributeToDateOfExpiry(toConsolidated(mrzInfo.dateOfExpiry))
                    consolidatedIdentityData.contributeToIssuingCountry(toConsolidated(mrzInfo.issuingState))
                    consolidatedIdentityData.contributeToNationality(toConsolidated(mrzInfo.getNationality()))
                    consolidatedIdentityData.contributeToPrimaryIdentifier(toConsolidated(lastName))
                    consolidatedIdentityData.contributeToSecondaryIdentifier(toConsolidated(given))

                    val personalNumber: String? = mrzInfo.getPersonalNumber()
                    // An empty personal number is skipped instead of being contributed.
                    if (personalNumber != null && personalNumber.length != 0) {
                        consolidatedIdentityData.contributeToPersonalNumber(toConsolidated(personalNumber))
                    }
                    consolidatedIdentityData.contributeToDateOfBirth(toConsolidated(mrzInfo.dateOfBirth))
                    // Maps the library's gender enum onto the ICAO model one by one, and passes a
                    // missing gender through as null.
                    consolidatedIdentityData.contributeToGender(
                        toConsolidated(
                            when (mrzInfo.gender) {
                                Gender.MALE -> ICAODocumentContent.Gender.MALE
                                Gender.FEMALE -> ICAODocumentContent.Gender.FEMALE
                                Gender.UNKNOWN -> ICAODocumentContent.Gender.UNKNOWN
                                Gender.UNSPECIFIED -> ICAODocumentContent.Gender.UNSPECIFIED
                                null -> null
                            }

                        )
                    )
                    // The full name is built as last name, a space, then the given names, for
                    // example "ABC" and "X Y" give "ABC X Y". It is only built when both parts
                    // were present.
                    if (null != lastName && null != given) {
                        consolidatedIdentityData.contributeToNameOfHolder(toConsolidated("$lastName $given"))
                    }
                }

                MRZType.EDL -> {
                    // For EDL the document code is the type and the subtype concatenated.
                    val line1: MrzLine = MrzLine(mrz)
                    consolidatedIdentityData.contributeToDocumentCode(
                        toConsolidated(line1.documentType + line1.documentSubtype)
                    )
                }

                else -> {
                    Log.w("ConsolidatedVIZContributor", "Not contributing MRZ, unsupported type")
                }
            }
        }

        /**
         * Wraps a value with confidence 0.2 and vizSource, or returns null for null input, so
         * callers can pass nullable fields straight through.
         */
        @JvmStatic
        fun <T : Serializable> toConsolidated(obj: T?): ConsolidatedValue<T>? {
            if (null != obj) {
                return ConsolidatedValue(obj, 0.2f, vizSource)
            }
            return null
        }

        @JvmField
        val vizSource: ConsolidatedValue.Source = ConsolidatedValue.Source(
            ConsolidatedValue.SourceType.VISUAL_AUTOMATIC, "ReadID VIZ OCR"
        )
    }
}
