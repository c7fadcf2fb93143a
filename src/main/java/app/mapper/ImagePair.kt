/*
 * Maps four parsed file types into result objects through companion functions that take the
 * ImagePair explicitly for its ValueConverter and CodePointQueries. mapSummary records which keyed
 * fields are present and checks a personal number against a weighted checksum. mapComparison
 * builds a "type: reference" text and marks per-position matches against an MRZ string. mapDetails
 * copies MRZ info, deriving a birth year and parsing two dates, and mapNames formats a version and
 * a joined tag list. Each function builds a fresh destination and shares no state with the others.
 */
package app.mapper

import app.model.ComparisonResult
import app.model.DocumentDetails
import app.model.PersonName
import app.model.ValidationResult
import java.util.Calendar
import java.util.TreeMap
import kotlin.text.u_2
import lds.ComFile
import lds.Dg11File
import lds.Dg12File
import lds.Dg1File

class ImagePair (
    val projectionSupport: ValueConverter,
    val codePointQueries: CodePointQueries
) {

    companion object {
        fun mapSummary(mapper: ImagePair, source: Dg11File): ValidationResult {
            val destination = ValidationResult()

            // Lookups go through a sorted copy of the source values keyed by integer. Each
            // presence flag below is true only when its keyed value is non-null and non-empty.
            val fields = TreeMap(source.values)

            val personalNumber: String? = fields[0x80]
            destination.setPersonalNumberPresent(!personalNumber.isNullOrEmpty())

            // weighted mod-11 checksum of the first eight digits against the ninth
            val personalNumberCheckValid =
                personalNumber?.trim { it <= ' ' }
                    ?.takeIf { it.length in 8..9 }
                    ?.run {
                        (if (length == 8) "0$this" else this)
                            .takeIf { u_2.g(it) != null }
                            ?.let { normalized ->
                                val checkDigit = Character.getNumericValue(normalized[8])
                                // Weights run from 9 down to 2 over positions 0 to 7. Example:
                                // "000000012" gives sum 2*1 = 2, and (2 - 2) % 11 == 0, so it is
                                // valid; an 8-character value is first padded with a leading '0'.
                                val sum = (0..7).fold(0) { total, i ->
                                    total + (9 - i) * Character.getNumericValue(normalized[i])
                                }
                                (sum - checkDigit) % 11 == 0
                            }
                    }

            // The flag is null, not false, when the number is absent, is not 8 or 9 characters
            // after trimming, or u_2.g returns null for it.
            destination.setPersonalNumberCheckValid(personalNumberCheckValid)

            val placeOfBirth = fields[0x81]
            destination.setPlaceOfBirthPresent(!placeOfBirth.isNullOrEmpty())

            val telephone = fields[0x87]
            destination.setTelephonePresent(!telephone.isNullOrEmpty())

            val address = fields[0x82]
            destination.setAddressPresent(!address.isNullOrEmpty())

            val taxOffice = fields[0x85]
            destination.setTaxOrExitPresent(!taxOffice.isNullOrEmpty())

            val profession = fields[0x86]
            destination.setProfessionPresent(!profession.isNullOrEmpty())

            val title = fields[0x84]
            destination.setTitlePresent(!title.isNullOrEmpty())

            return destination
        }

        fun mapComparison(
            mapper: ImagePair,
            source: Dg12File,
            mrz: String?
        ): ComparisonResult {
            val destination = ComparisonResult()

            val method = source.describeMethod()
            destination.setMethod(method)

            // Only type values 0 and 1 get a label, and any other value becomes "Unknown".
            val transform = when (source.type.toInt()) {
                0 -> "Direct"
                1 -> "Reference"
                else -> "Unknown"
            }

            val ref = source.describeReference()
            val stored = "$transform: $ref"
            // Newlines are removed and the ends trimmed, so both the stored length and the
            // position comparison ignore line breaks.
            val storedFiltered = stored
                .replace("\n", "")
                .trim()

            destination.setLength(storedFiltered.length)

            if (mrz != null) {
                val mrzFiltered = mrz
                    .replace("\n", "")
                    .trim()

                // A mask is produced only when both filtered strings have equal length; otherwise
                // matchMask is left unset.
                if (mrzFiltered.length == storedFiltered.length) {
                    val mrzCodePoints = mapper.codePointQueries.toCodePointArray(mrzFiltered)

                    if (mrzCodePoints != null) {
                        val storedCodePoints = mapper.codePointQueries.toCodePointArray(storedFiltered)

                        if (storedCodePoints != null) {
                            val sb = StringBuilder()

                            // The mask has one digit per code point, 1 for a match and 0
                            // otherwise. For example, stored "Direct: AB" against mrz "Direct: AC"
                            // gives a mask ending in "10".
                            for (i in storedCodePoints.indices) {
                                if (mrzCodePoints[i] == storedCodePoints[i]) {
                                    sb.append(1)
                                } else {
                                    sb.append(0)
                                }
                            }

                            destination.setMatchMask(sb.toString())
                        }
                    }
                }
            }

            return destination
        }

        fun mapDetails(
            mapper: ImagePair,
            source: Dg1File
        ): DocumentDetails {
            val destination = DocumentDetails()

            destination.setRawData(source.rawData)

            val info = source.mrzInfo
            if (info != null) {
                destination.setDocumentType(info.documentType)

                val sex = info.sex
                destination.setSexPresent(!sex.isNullOrEmpty())

                val checkDigit = info.checkDigit
                destination.setCheckDigitPresent(!checkDigit.isNullOrEmpty())

                val surname = info.surname
                destination.setSurnamePresent(!surname.isNullOrEmpty())

                val issuing = info.issuingState
                destination.setIssuingStatePresent(!issuing.isNullOrEmpty())

                // The year is read from a UTC calendar, so it does not depend on the default time
                // zone near a year boundary.
                val birth = info.dateOfBirth?.let { date ->
                    Calendar.getInstance(ValueConverter.UTC).apply {
                        timeInMillis = date.time
                    }
                }?.get(Calendar.YEAR)

                destination.setBirthYear(birth)


                val optionalData = info.optionalData
                destination.setOptionalData(optionalData)

                // Both values are parsed with "ddMMyyyy", and the millis are set only when
                // parseDate returns a result; unparsable input leaves the field unset.
                mapper.projectionSupport.parseDate(info.nationality, "ddMMyyyy")
                    ?.let { nationalityDate ->
                        destination.setNationalityDateMillis(nationalityDate.timeInMillis)
                    }

                mapper.projectionSupport.parseDate(info.expiryDate, "ddMMyyyy")
                    ?.let { expiryDate ->
                        destination.setExpiryDateMillis(expiryDate.timeInMillis)
                    }
            }

            return destination
        }

        fun mapNames(
            mapper: ImagePair,
            source: ComFile
        ): PersonName {
            val destination = PersonName()

            // Formatted as "major.minor", e.g. 1 and 7 give "1.7".
            val version = "${source.majorVersion}.${source.minorVersion}"
            destination.setVersion(version)

            // An absent or empty tag list gives null; otherwise the entries are joined with ", ".
            val tags = source.tagList
                ?.toList()
                ?.takeIf { it.isNotEmpty() }
                ?.joinToString()

            destination.setTagList(tags)

            return destination
        }
    }
}
