package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap
import androidx.annotation.Keep
import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * The data of a TD1 (identity card sized) document's Machine Readable Zone, three lines of 30
 * characters, according to ICAO 9303. A document number longer than nine characters continues in
 * the first optional data, with a filler in its own check digit's place.
 */
@Keep
class TD1Data(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {

    override val documentCode: String
        get() = getField(DOCUMENT_CODE)
    override val documentCodeBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_CODE)
    override val issuingCountry: String
        get() = getField(ISSUING_COUNTRY)
    override val issuingCountryBitmap: Bitmap?
        get() = getBitmapFromField(ISSUING_COUNTRY)
    override val documentNumber: String
        get() = parseDocumentNumber(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
    override val documentNumberBitmap: Bitmap?
        get() = if (documentNumber.length > DOCUMENT_NUMBER.length) getExtendedDocumentNumberBitmap(DOCUMENT_NUMBER, OPTIONAL_DATA)
        else getBitmapFromField(DOCUMENT_NUMBER)
    override val documentNumberCheckDigit: String
        get() = parseDocumentNumberCheckDigit(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
    override val documentNumberCheckDigitBitmap: Bitmap?
        get() = if (documentNumber.length > DOCUMENT_NUMBER.length)
            getExtendedDocumentNumberCheckDigitBitmap(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
        else getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)
    override val optionalData: String
        get() = getField(OPTIONAL_DATA)
    override val optionalDataBitmap: Bitmap?
        get() = getBitmapFromField(OPTIONAL_DATA)
    override val dateOfBirth: String
        get() = getField(DATE_OF_BIRTH)
    override val dateOfBirthBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH)
    override val dateOfBirthCheckDigit: String
        get() = getField(DATE_OF_BIRTH_CHECK_DIGIT)
    override val dateOfBirthCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT)
    override val gender: String
        get() = getField(GENDER)
    override val genderBitmap: Bitmap?
        get() = getBitmapFromField(GENDER)
    override val dateOfExpiry: String
        get() = getField(DATE_OF_EXPIRY)
    override val dateOfExpiryBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY)
    override val dateOfExpiryCheckDigit: String
        get() = getField(DATE_OF_EXPIRY_CHECK_DIGIT)
    override val dateOfExpiryCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT)
    override val nationality: String
        get() = getField(NATIONALITY)
    override val nationalityBitmap: Bitmap?
        get() = getBitmapFromField(NATIONALITY)
    override val name: String
        get() = getField(NAME)
    override val nameBitmap: Bitmap?
        get() = getBitmapFromField(NAME)
    override val lastName: String
        get() = getName(name, 0)
    override val lastNameBitmap: Bitmap?
        get() = getNameBitmap(0, NAME)
    override val firstName: String
        get() = getName(name, 1)
    override val firstNameBitmap: Bitmap?
        get() = getNameBitmap(1, NAME)

    override fun isDocumentNumberCheckDigitCorrect(): Boolean = isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)

    override fun isDateOfBirthCheckDigitCorrect(): Boolean = isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean = isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)

    /**
     * The composite check digit covers the first line from the document number on, and the second
     * line's dates with their check digits and its optional data.
     */
    fun isCompositeCheckDigitCorrect(): Boolean {
        val compositeInput = getField(COMPOSITE_LINE_1) + getField(DATE_OF_BIRTH) + getField(DATE_OF_BIRTH_CHECK_DIGIT) +
            getField(DATE_OF_EXPIRY) + getField(DATE_OF_EXPIRY_CHECK_DIGIT) + getField(OPTIONAL_DATA_2)
        return isCorrectCheckDigit(compositeInput, getField(COMPOSITE_CHECK_DIGIT))
    }

    companion object {
        private val DOCUMENT_CODE = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY = MRZField(0, 2, 3)
        private val DOCUMENT_NUMBER = MRZField(0, 5, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT = MRZField(0, 14, 1)
        private val OPTIONAL_DATA = MRZField(0, 15, 15)
        private val COMPOSITE_LINE_1 = MRZField(0, 5, 25)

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
