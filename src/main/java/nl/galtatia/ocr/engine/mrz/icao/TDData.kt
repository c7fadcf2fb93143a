package nl.galtatia.ocr.engine.mrz.icao

import java.lang.Math
import java.lang.Math as FloatRounding

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Contains the data of a documents Machine Readable Zone according to the ICAO 9303 Doc standard for TD documents.
 *
 * It extends the [MRZData] to process the machine readable zone
 *
 */
@Keep
abstract class TDData(machineReadableZone: MachineReadableZone) : MRZData(machineReadableZone) {
    /**
     * Returns the check digit from the birth date as a string as in the MRZ
     *
     * @return the check digit as a string
     */
    abstract val dateOfBirthCheckDigit: String

    /**
     * Returns the check digit from the birth date as a bitmap
     *
     * @return the check digit as a bitmap
     */
    abstract val dateOfBirthCheckDigitBitmap: Bitmap?


    /**
     * Returns whether the check digit of the birth date is correct.
     *
     * @return whether the check digit is correct
     */
    abstract fun isDateOfBirthCheckDigitCorrect(): Boolean


    /**
     * Returns the check digit from the expiration date as a string as in the MRZ
     *
     * @return the check digit as a string
     */
    abstract val dateOfExpiryCheckDigit: String


    /**
     * Returns the check digit from the expiration date as a bitmap
     *
     * @return the check digit as a bitmap
     */
    abstract val dateOfExpiryCheckDigitBitmap: Bitmap?

    /**
     * Returns whether the check digit of the expiry date is correct.
     *
     * @return whether the check digit is correct
     */
    abstract fun isDateOfExpiryCheckDigitCorrect(): Boolean

    /**
     * Returns the document code as a string as in the MRZ
     *
     * @return the document code as a string
     */
    abstract val documentCode: String

    /**
     * Returns the document code as a bitmap
     *
     * @return the document code as a bitmap
     */
    abstract val documentCodeBitmap: Bitmap?

    /**
     * Returns the document number as a string as in the MRZ
     *
     * @return the document number as a string
     */
    abstract val documentNumber: String

    /**
     * Returns the document number as a bitmap
     *
     * @return the document number as a bitmap
     */
    abstract val documentNumberBitmap: Bitmap?

    /**
     * Returns the document check digit as a string as in the MRZ
     *
     * @return the documents check digit as a string
     */
    abstract val documentNumberCheckDigit: String

    /**
     * Returns the document check digit as a bitmap
     *
     * @return the document check digit as a bitmap
     */
    abstract val documentNumberCheckDigitBitmap: Bitmap?

    /**
     * Returns whether the check digit of the document number is correct
     *
     * @return whether the check digit is correct
     */
    abstract fun isDocumentNumberCheckDigitCorrect(): Boolean


    /**
     * Returns the whole name from the machine readable zone.
     *
     * @return the whole name
     */
    abstract val name: String

    /**
     * Returns the first name from the machine readable zone.
     *
     * @return the first name
     */
    abstract val firstName: String

    /**
     * Returns the last name from the machine readable zone.
     *
     * @return the last name
     */
    abstract val lastName: String


    /**
     * Returns the whole name as a bitmap
     *
     * @return the whole name as a bitmap
     */
    abstract val nameBitmap: Bitmap?

    /**
     * Returns the first name as a bitmap
     *
     * @return the first name as a bitmap
     */
    abstract val firstNameBitmap: Bitmap?

    /**
     * Returns the last name as a bitmap
     *
     * @return the last name as a bitmap
     */
    abstract val lastNameBitmap: Bitmap?

    /**
     * Returns a part of the given name as in the MRZ, with fillers replaced by spaces
     *
     * @param names the whole name as in the MRZ
     * @param namePosition The index of the name from the whole name. 0 is last name, 1 is first name.
     *
     * @return the selected name part, the whole name or an empty string
     */
    fun getName(names: String, namePosition: Int): String {
        // Splits on "<<" only where a word character stands on both sides. For example,
        // "SMITH<<JOHN<PAUL<<<" gives ["SMITH", "JOHN<PAUL<<<"]. Trailing fillers stay in the last
        // part, and a leading "<<" stays in the first part. Trailing empty parts are dropped, so
        // an empty name gives no parts.
        val nameParts = Regex("\\b<{2}\\b").split(names, 0).dropLastWhile { it.isEmpty() }
        if (nameParts.isNotEmpty()) {
            // Position 0 skips the inner branch here and ends at the empty string, since a name
            // starting with "<<" has no last name.
            if (nameParts[0].startsWith("<<")) {
                // No last name, so the first part holds the first name
                if (namePosition != 0) {
                    return nameParts[namePosition - 1].replace("<", " ").trim { it <= ' ' }
                }
            } else if (nameParts.size != 1 || namePosition <= 0) {
                // Reached for several parts, or for position 0 or below. Fillers inside a part
                // become spaces and both ends are trimmed, so index 1 of the example above gives
                // "JOHN PAUL".
                if (namePosition >= 0 && nameParts.size > namePosition) {
                    return nameParts[namePosition].replace("<", " ").trim { it <= ' ' }
                }
                // A negative or out-of-range position returns the whole raw name, fillers
                // included.
                return names
            }
        }
        // Empty name, position 0 with no last name, or a single part asked for position 1 or
        // above.
        return ""
    }

    /**
     * Creates a bitmap for the name, containing the first name or the last name
     *
     * @param namePosition The index of the name from the whole name. 0 is last name, 1 is first name.
     * @param nameField where the name is located in the MRZ
     *
     * @return A bitmap with either the last name or the first name as selected by the parameter
     */
    fun getNameBitmap(namePosition: Int, nameField: MRZField): Bitmap? {
        // Same split as getName, so each bitmap case mirrors the string getName returns.
        val nameSpaceRegex = Regex("\\b<{2}\\b").split(name, 0)
        val names = nameSpaceRegex.dropLastWhile { it.isEmpty() }
        val nameSplit = names.toTypedArray()
        val spaceInFirstName = nameSplit.size > 0 && nameSplit[0].startsWith("<<")

        // Special case if no names that return just an empty image with the right height
        if (nameSplit.isEmpty()) {
            // The !! throws NullPointerException when the whole-name bitmap is null; the same
            // holds for every placeholder below.
            return Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
        }

        // Special case if the last name is empty: return just an empty image with the right height for it
        if (spaceInFirstName) {
            if (namePosition == 0) {
                return Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
            }
            val firstNameString = nameSplit[namePosition - 1].replace("<", " ").trim { it <= ' ' }
            val firstNameLength = firstNameString.length
            if (firstNameLength == 0) {
                return Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
            }
            // Skips the leading "<<". With the name field at offset 5, "<<JOHN<<<" gives a field
            // at offset 7 of length 4. Inner fillers count as spaces in the trimmed length, so
            // "JOHN<PAUL" is still covered as 9 characters.
            val fieldStart = nameField.offset + 2
            val firstNameField = MRZField(nameField.line, fieldStart, firstNameLength)
            return getBitmapFromField(firstNameField)
        }

        // If only one name part is given, there is no later part: return an empty image
        if (nameSplit.size == 1 && namePosition > 0) {
            return Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
        }
        // A negative or out-of-range position falls back to the whole-name bitmap, as getName
        // falls back to the whole name.
        if (namePosition < 0 || nameSplit.size <= namePosition) {
            return nameBitmap
        }

        // Get the name part
        val namePartString = nameSplit[namePosition].replace("<", " ").trim { it <= ' ' }
        val namePartLength = namePartString.length
        // The length is that of the trimmed part, so trailing fillers are not included.
        if (namePosition == 0) {
            // If last name, get it from the front
            val namePartField = MRZField(nameField.line, nameField.offset, namePartLength)
            return getBitmapFromField(namePartField)
        }

        // If not last name, skip the lastname part and then get it
        val namePartFieldStart = nameField.offset + nameSplit[0].length + 2
        val namePartField = MRZField(nameField.line, namePartFieldStart, namePartLength)
        return getBitmapFromField(namePartField)
    }

    /**
     * Returns the nationality from the machine readable zone.
     *
     * @return the nationality
     */
    abstract val nationality: String

    /**
     * Returns the nationality as a bitmap
     *
     * @return the nationality as a bitmap
     */
    abstract val nationalityBitmap: Bitmap?

    /**
     * Returns the optional data from the machine readable zone.
     *
     * @return the optional data
     */
    abstract val optionalData: String

    /**
     * Returns the optional data as a bitmap
     *
     * @return the optional data as a bitmap
     */
    abstract val optionalDataBitmap: Bitmap?

    /**
     * Returns the issuing country from the machine readable zone.
     *
     * @return the issuing country
     */
    abstract val issuingCountry: String

    /**
     * Returns the issuing country as a bitmap
     *
     * @return the issuing country as a bitmap
     */
    abstract val issuingCountryBitmap: Bitmap?

    /**
     * Returns the gender from the machine readable zone.
     *
     * @return the gender
     */
    abstract val gender: String

    /**
     * Returns the gender as a bitmap
     *
     * @return the gender as a bitmap
     */
    abstract val genderBitmap: Bitmap?

    abstract val dateOfBirth: String

    abstract val dateOfBirthBitmap: Bitmap?


    abstract val dateOfExpiry: String

    abstract val dateOfExpiryBitmap: Bitmap?

    /**
     * Creates a bitmap from the possible combination of the document number and the part of the optional data
     * that is containing the final part of the extended document number.
     *
     * @param documentNumberField The field in the MRZ of the document number without any extension
     * @param optionalDataField The field in the MRZ of where the documentnumber extension might be located
     *
     * @return A bitmap with the whole document number and extension, or null if a part cannot be made
     */
    fun getExtendedDocumentNumberBitmap(
        documentNumberField: MRZField,
        optionalDataField: MRZField
    ): Bitmap? {
        // Prepare the image for the document number extended with optional field
        val optionalDataDocumentNumberField = MRZField(
            optionalDataField.line, optionalDataField.offset, documentNumber.length - documentNumberField.length
        )

        // Get an image for the document number without extension and for the optional data
        val regularDocumentNumberImage = getBitmapFromField(documentNumberField)
        // The extension length is documentNumber.length minus the field length, so documentNumber
        // must already hold the extended number. A 12-character number over a 9-character field
        // takes 3 characters from the start of the optional data.
        val optionalDataDocumentNumberImage = getBitmapFromField(optionalDataDocumentNumberField)
        if (regularDocumentNumberImage == null || optionalDataDocumentNumberImage == null) {
            // If those images cannot be made this extended document number image cannot be made either
            return null
        }

        // Make enough space between the two parts
        val spacingBetweenParts: Int = FloatRounding.round(
            3 * Resources.getSystem().displayMetrics.density
        )

        // Prepare a new image with both parts in it
        val bitmapWidth = regularDocumentNumberImage.width + optionalDataDocumentNumberImage.width + spacingBetweenParts
        // The taller part sets the height, and each part is then centred vertically: heights 40
        // and 30 put the shorter one at y = 5. The width includes a 3 dp gap converted with the
        // system display density, which is 6 px at density 2.
        val bitmapHeight = Math.max(regularDocumentNumberImage.height, optionalDataDocumentNumberImage.height)
        val newDocNumberBitmap = Bitmap.createBitmap(
            bitmapWidth,
            bitmapHeight, regularDocumentNumberImage.config!!
        )
        val canvas = Canvas(newDocNumberBitmap)
        // Filling white first makes the gap, and the margins above and below the shorter part,
        // white instead of keeping the new bitmap's initial pixels.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(
            regularDocumentNumberImage, 0f, FloatRounding.round(
                newDocNumberBitmap.height / 2f
                        - regularDocumentNumberImage.height / 2f
            ).toFloat(), null
        )
        // The second part starts after the first part's width plus the gap.
        canvas.drawBitmap(
            optionalDataDocumentNumberImage, (regularDocumentNumberImage.width + spacingBetweenParts).toFloat(), FloatRounding.round(
                newDocNumberBitmap.height / 2f
                        - optionalDataDocumentNumberImage.height / 2f
            ).toFloat(), null
        )
        return newDocNumberBitmap
    }

    /**
     * Creates a bitmap of the document number check digit as it is located in the optional data,
     * right after the extension of the document number.
     *
     * @param documentNumberField The field in the MRZ where the documents number is located
     * @param documentNumberCheckDigitField The field in the MRZ where the check digit is located
     * @param optionalDataField The field in the MRZ where a possible extension of the documentnumber is
     * located.
     *
     * @return A bitmap of the document number check digit
     */
    fun getExtendedDocumentNumberCheckDigitBitmap(
        documentNumberField: MRZField,
        documentNumberCheckDigitField: MRZField,
        optionalDataField: MRZField
    ): Bitmap? {
        // The check digit follows the extension in the optional data. With optional data at offset
        // 15 and a 12-character number over a 9-character field, it sits at 15 + 3 = 18.
        val checkDigitOffset =
            optionalDataField.offset + documentNumber.length - documentNumberField.length
        val checkDigitFieldShifted = MRZField(
            optionalDataField.line, checkDigitOffset,
            documentNumberCheckDigitField.length
        )
        return getBitmapFromField(checkDigitFieldShifted)
    }

    /**
     * Returns the document number, extended with the part in the optional data
     * when the check digit field holds a filler.
     */
    fun parseDocumentNumber(
        documentNumberField: MRZField,
        documentNumberCheckDigitField: MRZField,
        optionalDataField: MRZField
    ): String {
        val documentNumber = getField(documentNumberField)
        val documentNumberCheckDigit = getField(documentNumberCheckDigitField)
        val optionalData = getField(optionalDataField)
        // Starts one before the last '<' and walks back over fillers. It lands on the last
        // non-filler character before that filler, which is taken as the check digit; everything
        // before it is the extension. For example, "3451<<<<<<<<<<<" gives index 3, extension
        // "345" and check digit "1". Characters after the last '<' are never looked at.
        var positionOfLastNonMRZFiller = optionalData.lastIndexOf("<") - 1
        while (positionOfLastNonMRZFiller > -1 && optionalData[positionOfLastNonMRZFiller] == '<') {
            positionOfLastNonMRZFiller--
        }
        // The number is extended only when its own check digit field holds '<' and the scan found
        // a character. With no '<' in the optional data the start index is -2, so nothing changes.
        // Index 0 gives an empty extension.
        if ("<" != documentNumberCheckDigit || positionOfLastNonMRZFiller <= -1) {
            return documentNumber
        }
        // Drop everything after DOCUMENT_NUMBER in OPTIONAL_DATA and append result
        return documentNumber + optionalData.substring(0, positionOfLastNonMRZFiller)
    }

    /**
     * Returns the document number check digit, taken from the optional data
     * when the check digit field holds a filler.
     */
    fun parseDocumentNumberCheckDigit(
        documentNumberCheckDigitField: MRZField,
        optionalDataField: MRZField
    ): String {
        val documentNumberCheckDigit = getField(documentNumberCheckDigitField)
        val optionalData = getField(optionalDataField)
        // Same scan as parseDocumentNumber, so the digit returned here is the character right
        // after the extension that method appends.
        val docNumPartLength: Int = optionalData.lastIndexOf("<") - 1
        var i = docNumPartLength
        while (i > -1 && optionalData[i] == '<') {
            i--
        }
        // Otherwise the check digit field is returned as read, including a '<' when no non-filler
        // character is found.
        if ("<" != documentNumberCheckDigit || i <= -1) {
            return documentNumberCheckDigit
        }
        val firstNonMrzFillerInOptionalData = i
        return optionalData.substring(
            firstNonMrzFillerInOptionalData,
            firstNonMrzFillerInOptionalData + 1
        )
    }

    /**
     * Joins a names parts with fillers in between for the machine readable zone.
     *
     * @param firstName a firstname (possibly with middle name)
     * @param lastName a lastname
     *
     * @return firstname and lastname as part of a mrz
     */
    fun toName(firstName: String, lastName: String): String {
        // Each space becomes one filler, so "JOHN PAUL" and "SMITH" give "SMITH<<JOHN<PAUL". No
        // padding to the field width is added. Two adjacent spaces produce the same "<<" that
        // getName splits on.
        val firstNameInMRZ: String = firstName.replace(" ".toRegex(), "<")
        val lastNameInMRZ: String = lastName.replace(" ".toRegex(), "<")
        return lastNameInMRZ + "<<" + firstNameInMRZ
    }
}
