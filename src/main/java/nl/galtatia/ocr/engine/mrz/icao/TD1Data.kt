/*
 * Maps the three 30-character lines of a TD1 layout to the properties TDData declares, reading
 * each one from MRZData's cells by fixed positions. The document number, its check digit and their
 * bitmaps all go through TDData helpers, so they agree on whether the number runs into the
 * optional data. The composite check combines raw fields of the first two lines.
 */
package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap
import androidx.annotation.Keep
import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Contains the data of a documents Machine Readable Zone according to the ICAO 9303 Doc standard for TD1 documents:
 * three lines of 30 characters, with optional data on the first two lines and the name on the third.
 */
@Keep
class TD1Data(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {

    private val compositeInput: String
        get() = getField(DOCUMENT_NUMBER) + getField(DOCUMENT_NUMBER_CHECK_DIGIT) + optionalData + dateOfBirth +
            dateOfBirthCheckDigit + dateOfExpiry + dateOfExpiryCheckDigit + optionalData2

    val isCompositeCheckDigitCorrect: Boolean
        get() = isCorrectCheckDigit(compositeInput, getField(COMPOSITE_CHECK_DIGIT))

    /**
     * True only when that one cell scores at least MIN_HIGH_SCORE.
     */
    val isCompositeCheckDigitScoreHigh: Boolean
        get() = isScoreHigh(COMPOSITE_CHECK_DIGIT)

    /** The optional data of the second line. */
    val optionalData2: String get() = getField(OPTIONAL_DATA_2)
    val optionalData2Bitmap: Bitmap? get() = getBitmapFromField(OPTIONAL_DATA_2)
    val isOptionalData2ScoreHigh: Boolean get() = isScoreHigh(OPTIONAL_DATA_2)

    override val dateOfBirth: String get() = getField(DATE_OF_BIRTH)
    override val dateOfBirthBitmap: Bitmap? get() = getBitmapFromField(DATE_OF_BIRTH)
    override val dateOfBirthCheckDigit: String get() = getField(DATE_OF_BIRTH_CHECK_DIGIT)
    override val dateOfBirthCheckDigitBitmap: Bitmap? get() = getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT)
    override val dateOfExpiry: String get() = getField(DATE_OF_EXPIRY)
    override val dateOfExpiryBitmap: Bitmap? get() = getBitmapFromField(DATE_OF_EXPIRY)
    override val dateOfExpiryCheckDigit: String get() = getField(DATE_OF_EXPIRY_CHECK_DIGIT)
    override val dateOfExpiryCheckDigitBitmap: Bitmap? get() = getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT)
    override val documentCode: String get() = getField(DOCUMENT_CODE)
    override val documentCodeBitmap: Bitmap? get() = getBitmapFromField(DOCUMENT_CODE)

    // A document number longer than nine characters has a filler as check digit and goes on in the
    // optional data, followed by its check digit.
    override val documentNumber: String
        get() = parseDocumentNumber(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
    /**
     * Chooses the crop by the parsed number. A number longer than nine characters also spans the
     * optional data, so the image covers both fields.
     */
    override val documentNumberBitmap: Bitmap?
        get() = if (documentNumber.length > DOCUMENT_NUMBER.length) getExtendedDocumentNumberBitmap(DOCUMENT_NUMBER, OPTIONAL_DATA)
        else getBitmapFromField(DOCUMENT_NUMBER)
    override val documentNumberCheckDigit: String
        get() = parseDocumentNumberCheckDigit(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
    /**
     * Uses the same length test as documentNumberBitmap, so the number and check-digit images
     * follow the same case.
     */
    override val documentNumberCheckDigitBitmap: Bitmap?
        get() = if (documentNumber.length > DOCUMENT_NUMBER.length)
            getExtendedDocumentNumberCheckDigitBitmap(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
        else getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)

    /**
     * Passes the whole name field with index 1, where lastName passes index 0.
     */
    override val firstName: String get() = getName(name, 1)
    override val firstNameBitmap: Bitmap? get() = getNameBitmap(1, NAME)
    override val gender: String get() = getField(GENDER)
    override val genderBitmap: Bitmap? get() = getBitmapFromField(GENDER)
    override val issuingCountry: String get() = getField(ISSUING_COUNTRY)
    override val issuingCountryBitmap: Bitmap? get() = getBitmapFromField(ISSUING_COUNTRY)
    override val lastName: String get() = getName(name, 0)
    override val lastNameBitmap: Bitmap? get() = getNameBitmap(0, NAME)
    override val name: String get() = getField(NAME)
    override val nameBitmap: Bitmap? get() = getBitmapFromField(NAME)
    override val nationality: String get() = getField(NATIONALITY)
    override val nationalityBitmap: Bitmap? get() = getBitmapFromField(NATIONALITY)
    override val optionalData: String get() = getField(OPTIONAL_DATA)
    override val optionalDataBitmap: Bitmap? get() = getBitmapFromField(OPTIONAL_DATA)

    override fun isDateOfBirthCheckDigitCorrect(): Boolean = isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean = isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)

    /**
     * Uses the parsed number and check digit, so a number that runs into the optional data is
     * checked whole against the check digit found there.
     */
    override fun isDocumentNumberCheckDigitCorrect(): Boolean = isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)

    companion object {
        private val DOCUMENT_CODE = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY = MRZField(0, 2, 3)
        private val DOCUMENT_NUMBER = MRZField(0, 5, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT = MRZField(0, 14, 1)
        private val OPTIONAL_DATA = MRZField(0, 15, 15)

        private val DATE_OF_BIRTH = MRZField(1, 0, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT = MRZField(1, 6, 1)
        private val GENDER = MRZField(1, 7, 1)
        private val DATE_OF_EXPIRY = MRZField(1, 8, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT = MRZField(1, 14, 1)
        private val NATIONALITY = MRZField(1, 15, 3)
        private val OPTIONAL_DATA_2 = MRZField(1, 18, 11)
        private val COMPOSITE_CHECK_DIGIT = MRZField(1, 29, 1)

        private val NAME = MRZField(2, 0, 30)
    }
}
