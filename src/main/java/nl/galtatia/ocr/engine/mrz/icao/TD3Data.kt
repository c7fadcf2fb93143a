package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Contains the data of a documents Machine Readable Zone according to the ICAO 9303 Doc standard for TD3 documents.
 *
 * It extends the [TDData] to process the machine readable zone
 *
 */
@Keep
class TD3Data(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {

    /**
     * Returns whether the check digit for the optional data is correct
     *
     * @return whether the check digit for the optional data is correct
     */
    fun isOptionalDataCheckDigitCorrect(): Boolean {
        return isOptionalDataCheckDigitCorrect(optionalData, getOptionalDataCheckDigit())
    }

    /**
     * Returns whether the check digit for the optional data is correct.
     * A check digit of zero or a filler is also accepted if the field contains only fillers.
     *
     * @return whether the check digit for the optional data is correct
     */
    private fun isOptionalDataCheckDigitCorrect(optionalData: String, checkDigit: String): Boolean {
        // A check digit accepted by isCorrectCheckDigit wins whatever the field holds; the filler
        // rule below only applies after it fails.
        if(isCorrectCheckDigit(optionalData, checkDigit)) return true

        // Fallback for an unused field of only '<' characters. An empty string also counts, since
        // the loop never clears the flag. Such a field passes with "0" or "<" as check digit.
        var isAllFiller = true
        for (charAtIndex in optionalData) {
            if (charAtIndex != '<') {
                isAllFiller = false
                break
            }
        }

        return isAllFiller && ("0" == checkDigit || "<" == checkDigit)
    }

    /**
     * Returns the composite check digit as a string as in the MRZ
     *
     * @return the check digit as a string
     */
    fun getCompositeCheckDigit(): String {
        return getField(COMPOSITE_CHECK_DIGIT)
    }

    /**
     * Returns the composite check digit as a bitmap.
     *
     * @return the check digit as a bitmap
     */
    fun getCompositeCheckDigitBitmap(): Bitmap? {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT)
    }

    private val compositeInput: String
        get() = documentNumber + documentNumberCheckDigit + dateOfBirth + dateOfBirthCheckDigit + dateOfExpiry + dateOfExpiryCheckDigit + optionalData + getOptionalDataCheckDigit()

    override val dateOfBirth: String
        get() = getField(DATE_OF_BIRTH)

    override val dateOfBirthBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH)

    override val dateOfBirthCheckDigit: String
        get() = getField(DATE_OF_BIRTH_CHECK_DIGIT)

    override val dateOfBirthCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT)

    override val dateOfExpiry: String
        get() = getField(DATE_OF_EXPIRY)

    override val dateOfExpiryBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY)

    override val dateOfExpiryCheckDigit: String
        get() = getField(DATE_OF_EXPIRY_CHECK_DIGIT)

    override val dateOfExpiryCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT)

    override val documentCode: String
        get() = getField(DOCUMENT_CODE)

    override val documentCodeBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_CODE)

    override val documentNumber: String
        get() = getField(DOCUMENT_NUMBER)

    override val documentNumberBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_NUMBER)

    override val documentNumberCheckDigit: String
        get() = getField(DOCUMENT_NUMBER_CHECK_DIGIT)

    override val documentNumberCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)

    override val firstName: String
        get() = this.getName(name, 1)

    override val firstNameBitmap: Bitmap?
        get() = this.getNameBitmap(1, NAME)

    override val gender: String
        get() = getField(GENDER)

    override val genderBitmap: Bitmap?
        get() = getBitmapFromField(GENDER)

    override val issuingCountry: String
        get() = getField(ISSUING_COUNTRY)

    override val issuingCountryBitmap: Bitmap?
        get() = getBitmapFromField(ISSUING_COUNTRY)

    /**
     * Position 0 is the part before the first "<<", or "" when the name starts with "<<".
     */
    override val lastName: String
        get() = this@TD3Data.getName(name, 0)

    override val lastNameBitmap: Bitmap?
        get() = this.getNameBitmap(0, NAME)

    override val name: String
        get() = getField(NAME)

    override val nameBitmap: Bitmap?
        get() = getBitmapFromField(NAME)

    override val nationality: String
        get() = getField(NATIONALITY)

    override val nationalityBitmap: Bitmap?
        get() = getBitmapFromField(NATIONALITY)

    override val optionalData: String
        get() = getField(OPTIONAL_DATA)


    override val optionalDataBitmap: Bitmap?
        get() = getBitmapFromField(OPTIONAL_DATA)

    /**
     * Returns the check digit of the optional data as a string as in the MRZ.
     *
     * @return the check digit as a string
     */
    fun getOptionalDataCheckDigit(): String {
        return getField(OPTIONAL_DATA_CHECK_DIGIT)
    }

    val optionalDataCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(OPTIONAL_DATA_CHECK_DIGIT)

    /**
     * Returns whether the composite check digit is correct.
     *
     * @return whether the composite check digit is correct
     */
    fun isCompositeCheckDigitCorrect(): Boolean {
        // Unlike the optional data check, no all-filler fallback applies here.
        return isCorrectCheckDigit(compositeInput, getCompositeCheckDigit())
    }

    /**
     * These checks have no filler fallback; they pass only when isCorrectCheckDigit accepts the
     * field and digit.
     */
    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)
    }

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)
    }

    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
    }

    companion object {
        private val DOCUMENT_CODE = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY = MRZField(0, 2, 3)
        private val NAME = MRZField(0, 5, 39)

        private val DOCUMENT_NUMBER = MRZField(1, 0, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT = MRZField(1, 9, 1)
        private val NATIONALITY = MRZField(1, 10, 3)
        private val DATE_OF_BIRTH = MRZField(1, 13, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT = MRZField(1, 19, 1)
        private val GENDER = MRZField(1, 20, 1)
        private val DATE_OF_EXPIRY = MRZField(1, 21, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT = MRZField(1, 27, 1)
        private val OPTIONAL_DATA = MRZField(1, 28, 14)
        private val OPTIONAL_DATA_CHECK_DIGIT = MRZField(1, 42, 1)
        private val COMPOSITE_CHECK_DIGIT = MRZField(1, 43, 1)
    }
}
