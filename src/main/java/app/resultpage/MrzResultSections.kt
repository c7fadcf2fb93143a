/*
 * Appends the rows of the MRZ result page to a list the caller owns: section headers, one labelled
 * row per field with its scanned image, and the MRZ lines last. Each row carries a Correctness
 * taken from the MRZ check digits. The MRZ lines get the worst grade of several checks, so one
 * failed digit is enough to mark them. addDataSections handles TDData and uses checkCorrectness
 * for the composite digit, while addEdlResultSections handles EDLData. ResultPageBuilder formats
 * every row and receives the grade for the lines through addMrzLinesIfAllowed.
 */
package app.resultpage

import app.readid.helpers.ResultPageBuilder
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.mrz.utils.Correctness
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import nl.galtatia.ocr.engine.mrz.icao.TDData

/**
 * The MRZ result page's data sections (moved out of the merged MrzResultHelper and ResultPageHelper).
 */
object MrzResultSections {

    /**
     * Appends to list and never clears it, so a second call adds the rows again. flow is passed to
     * every builder call and gives the headers their resources.
     */
    @JvmStatic
    fun addDataSections(list: ArrayList<Any>, data: TDData, flow: Flow, showMasked: Boolean) {
        // Read once and shared by every section header added below.
        val resources = flow.uiResources

        // Entries are appended in display order: document section, personal section, the
        // optional masked section, then the MRZ lines.
        list.add(ResultPageSectionHeader(resources, 2131952244))

        // Kept in a local because it grades both the document number row and, through
        // correctness1, the MRZ lines.
        val isDocNumCorrect = data.isDocumentNumberCheckDigitCorrect()
        // Failed check digits on document number, expiry and birth date show as ERROR. Fields
        // without a check digit are always CORRECT.
        val checkCorrectness = if (isDocNumCorrect) Correctness.CORRECT else Correctness.ERROR

        // Unlike the other fields of this section, the document number goes through
        // addMaskedMrzLabel, the same builder used for the optional data rows.
        ResultPageBuilder.addMaskedMrzLabel(
            list,
            flow,
            2131952245,
            data.documentNumber,
            data.documentNumberBitmap,
            checkCorrectness
        )
        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952278,
            data.issuingCountry,
            data.issuingCountryBitmap,
            Correctness.CORRECT
        )
        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952243,
            data.documentCode,
            data.documentCodeBitmap,
            Correctness.CORRECT
        )

        // Example: a misread expiry check digit makes this row ERROR and, through the worst-of
        // grade below, the MRZ lines too. The other rows keep their own grades.
        val expiryCorrectness = if (data.isDateOfExpiryCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952238,
            data.dateOfExpiry,
            data.dateOfExpiryBitmap,
            expiryCorrectness
        )

        // The second header starts the personal fields. All of its rows are CORRECT except the
        // birth date, which has its own check digit.
        list.add(ResultPageSectionHeader(resources, 2131952352))

        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952282,
            data.lastName,
            data.lastNameBitmap,
            Correctness.CORRECT
        )
        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952264,
            data.firstName,
            data.firstNameBitmap,
            Correctness.CORRECT
        )
        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952308,
            data.nationality,
            data.nationalityBitmap,
            Correctness.CORRECT
        )

        // Kept in a local because the MRZ lines' grade below reuses it.
        val dobCorrectness = if (data.isDateOfBirthCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952236,
            data.dateOfBirth,
            data.dateOfBirthBitmap,
            dobCorrectness
        )
        ResultPageBuilder.addMrzLabelText(
            list,
            flow,
            2131952267,
            data.gender,
            data.genderBitmap,
            Correctness.CORRECT
        )

        // Optional data appears only when showMasked is true. A failed composite digit marks
        // it WARNING here, while the overall result below counts it as ERROR.
        if (showMasked) {
            list.add(ResultPageSectionHeader(resources, 2131952344))

            // Each format grades its optional data differently. TD1 shows two optional fields and
            // TD2 and TD3 show one each, while any other TDData shows one field with no digit
            // checked.
            when (data) {
                is TD1Data -> {
                    // Both TD1 optional rows share this grade, so a failed composite digit flags
                    // both as WARNING.
                    val correctness = if (data.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.WARNING
                    ResultPageBuilder.addMaskedMrzLabel(
                        list,
                        flow,
                        2131952342,
                        data.optionalData,
                        data.optionalDataBitmap,
                        correctness
                    )
                    ResultPageBuilder.addMaskedMrzLabel(
                        list,
                        flow,
                        2131952343,
                        data.optionalData2,
                        data.optionalData2Bitmap,
                        correctness
                    )
                }

                is TD2Data -> {
                    val correctness = if (data.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.WARNING
                    ResultPageBuilder.addMaskedMrzLabel(
                        list,
                        flow,
                        2131952342,
                        data.optionalData,
                        data.optionalDataBitmap,
                        correctness
                    )
                }

                is TD3Data -> {
                    // TD3 grades its optional data by the optional-data check digit, not the
                    // composite one.
                    val correctness = if (data.isOptionalDataCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
                    ResultPageBuilder.addMaskedMrzLabel(
                        list,
                        flow,
                        2131952342,
                        data.optionalData,
                        data.optionalDataBitmap,
                        correctness
                    )
                }

                // The visas (MRVAData, MRVBData: no factory reads them yet).
                else -> {
                    // No check digit is read in this branch, so the row is always CORRECT.
                    ResultPageBuilder.addMaskedMrzLabel(
                        list,
                        flow,
                        2131952342,
                        data.optionalData,
                        data.optionalDataBitmap,
                        Correctness.CORRECT
                    )
                }
            }
        }

        // Gives the same result as checkCorrectness above, taken from the flag stored earlier.
        val correctness1 = if (isDocNumCorrect) Correctness.CORRECT else Correctness.ERROR
        // The this qualifier is needed because the local val named checkCorrectness above shadows
        // the method.
        val correctness2 = this.checkCorrectness(data)
        // The MRZ lines get the worst of document number, birth date, expiry and composite.
        // The TD3 optional-data digit does not count.
        val result = ResultPageBuilder.worstCorrectness(correctness1, dobCorrectness, expiryCorrectness, correctness2)
        // Example: TD1 data whose document number and dates pass but whose composite digit fails
        // gives CORRECT, CORRECT, CORRECT and ERROR. The lines therefore show ERROR, while the
        // optional rows above showed WARNING.
        ResultPageBuilder.addMrzLinesIfAllowed(list, flow, data, result)
    }

    /**
     * Grades only the composite check digit, and only the MRZ lines' grade uses it. A failure here
     * is ERROR, while the optional rows show the same failure as WARNING.
     */
    @JvmStatic
    fun checkCorrectness(data: TDData): Correctness {
        // Only TD1, TD2 and TD3 are graded by their composite digit. MRVA, MRVB and any other
        // TDData count as CORRECT.
        return when (data) {
            is TD1Data -> if (data.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR
            is TD2Data -> if (data.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR
            is TD3Data -> if (data.isCompositeCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
            else -> Correctness.CORRECT
        }
    }

    /**
     * Appends the rows for EDLData to data. EDLFraData gets a document section and a personal
     * section. Any other EDLData gets only the document header and the document code row before
     * the MRZ lines.
     */
    @JvmStatic
    fun addEdlResultSections(
        data: ArrayList<Any>,
        edlData: EDLData,
        flow: Flow
    ) {
        // For FRA data, composite digit 1 decides the correctness of the number, country and
        // code. Expiry date and last name are always marked correct.
        data.add(ResultPageSectionHeader(flow.uiResources, 2131952244))
        // Assigned once in whichever branch runs. The field rows show a failed check as WARNING.
        val correctness: Correctness
        if (edlData is EDLFraData) {
            correctness = if (edlData.isCompositeCheckDigit1Correct) Correctness.CORRECT else Correctness.WARNING
            ResultPageBuilder.addMaskedMrzLabel(data, flow, 2131952245, edlData.documentNumber, edlData.documentNumberBitmap, correctness)
            ResultPageBuilder.addMrzLabelText(data, flow, 2131952278, edlData.issuingCountry, edlData.issuingCountryBitmap, correctness)
            ResultPageBuilder.addMrzLabelText(data, flow, 2131952243, edlData.documentCode, edlData.documentCodeBitmap, correctness)
            ResultPageBuilder.addMrzLabelText(data, flow, 2131952238, edlData.dateOfExpiry, edlData.dateOfExpiryBitmap, Correctness.CORRECT)
            data.add(ResultPageSectionHeader(flow.uiResources, 2131952352))
            ResultPageBuilder.addMrzLabelText(data, flow, 2131952282, edlData.lastName, edlData.lastNameBitmap, Correctness.CORRECT)
        } else {
            // Data other than FRA data falls back to the general composite digit for its single
            // row.
            correctness = if (edlData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.WARNING
            ResultPageBuilder.addMrzLabelText(data, flow, 2131952243, edlData.documentCode, edlData.documentCodeBitmap, correctness)
        }
        // The MRZ lines use the general composite check for both kinds of data, and a failed
        // check shows ERROR rather than WARNING.
        ResultPageBuilder.addMrzLinesIfAllowed(data, flow, edlData, if (edlData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR)
    }
}
