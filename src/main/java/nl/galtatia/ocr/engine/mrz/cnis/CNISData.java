/*
 * Reads a French identity card layout out of MRZData's cells by fixed positions. Getters return
 * the raw field text, except the names, which turn fillers into spaces. The check-digit methods
 * pass fields to isCorrectCheckDigit. The date of issue is not a field of its own: it is the first
 * four characters of the document number.
 */
package nl.galtatia.ocr.engine.mrz.cnis;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * The data of a French national identity card's (CNIS) Machine Readable Zone: two lines of 36
 * characters. The document number is the issue date (YYMM), the issuing department and a sequence
 * number; the last character of the second line checks both lines.
 */
@Keep
public class CNISData extends MRZData {

    static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
    static final MRZField LAST_NAME = new MRZField(0, 5, 25);
    static final MRZField ISSUING_DEPARTMENT = new MRZField(0, 30, 3);
    static final MRZField ISSUING_OFFICE = new MRZField(0, 33, 3);
    static final MRZField DOCUMENT_NUMBER = new MRZField(1, 0, 12);
    /**
     * Overlaps the first four columns of DOCUMENT_NUMBER, so both getters read the same cells.
     */
    static final MRZField DATE_OF_ISSUE = new MRZField(1, 0, 4);
    static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(1, 12, 1);
    static final MRZField FIRST_NAME = new MRZField(1, 13, 14);
    static final MRZField DATE_OF_BIRTH = new MRZField(1, 27, 6);
    static final MRZField DATE_OF_BIRTH_CHECK_DIGIT = new MRZField(1, 33, 1);
    static final MRZField GENDER = new MRZField(1, 34, 1);
    static final MRZField COMPOSITE_CHECK_DIGIT = new MRZField(1, 35, 1);

    public CNISData(final MachineReadableZone machineReadableZone) {
        super(machineReadableZone);
    }

    public String getDocumentCode() {
        return getField(DOCUMENT_CODE);
    }

    @Nullable
    public Bitmap getDocumentCodeBitmap() {
        return getBitmapFromField(DOCUMENT_CODE);
    }

    public String getIssuingCountry() {
        return getField(ISSUING_COUNTRY);
    }

    @Nullable
    public Bitmap getIssuingCountryBitmap() {
        return getBitmapFromField(ISSUING_COUNTRY);
    }

    /** The surname, fillers read as spaces. */
    public String getLastName() {
        // A single filler inside the name becomes a space and trailing fillers are trimmed; for
        // example, "LE<GALL<<<" gives "LE GALL".
        return getField(LAST_NAME).replace('<', ' ').trim();
    }

    @Nullable
    public Bitmap getLastNameBitmap() {
        return getBitmapFromField(LAST_NAME);
    }

    /** The given names, separated by a double filler in the zone, joined with a space. */
    public String getFirstName() {
        // Example: "JEAN<MARC<<<<<" becomes "JEAN MARC" and "PAUL<<PIERRE<<" becomes "PAUL
        // PIERRE". Double fillers are replaced first, then leftover single ones, and runs of
        // spaces are collapsed.
        return getField(FIRST_NAME).replace("<<", " ").replace('<', ' ').trim().replaceAll(" +", " ");
    }

    @Nullable
    public Bitmap getFirstNameBitmap() {
        return getBitmapFromField(FIRST_NAME);
    }

    public String getIssuingDepartment() {
        return getField(ISSUING_DEPARTMENT);
    }

    @Nullable
    public Bitmap getIssuingDepartmentBitmap() {
        return getBitmapFromField(ISSUING_DEPARTMENT);
    }

    public String getIssuingOffice() {
        return getField(ISSUING_OFFICE);
    }

    @Nullable
    public Bitmap getIssuingOfficeBitmap() {
        return getBitmapFromField(ISSUING_OFFICE);
    }

    public String getDocumentNumber() {
        return getField(DOCUMENT_NUMBER);
    }

    @Nullable
    public Bitmap getDocumentNumberBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER);
    }

    /** The year and month of issue, YYMM. */
    public String getDateOfIssue() {
        return getField(DATE_OF_ISSUE);
    }

    @Nullable
    public Bitmap getDateOfIssueBitmap() {
        return getBitmapFromField(DATE_OF_ISSUE);
    }

    public String getDateOfBirth() {
        return getField(DATE_OF_BIRTH);
    }

    @Nullable
    public Bitmap getDateOfBirthBitmap() {
        return getBitmapFromField(DATE_OF_BIRTH);
    }

    public String getGender() {
        return getField(GENDER);
    }

    @Nullable
    public Bitmap getGenderBitmap() {
        return getBitmapFromField(GENDER);
    }

    public boolean isDocumentNumberCheckDigitCorrect() {
        // The check covers all 12 characters of the number, including the issue date.
        return isCorrectCheckDigit(getDocumentNumber(), getField(DOCUMENT_NUMBER_CHECK_DIGIT));
    }

    public boolean isDateOfBirthCheckDigitCorrect() {
        return isCorrectCheckDigit(getDateOfBirth(), getField(DATE_OF_BIRTH_CHECK_DIGIT));
    }

    /** The composite check digit covers the whole first line and the second line before it. */
    public boolean isCompositeCheckDigitCorrect() {
        final String[] lines = getLines();
        // The input is 36 + 35 = 71 characters, leaving the check digit at column 35 out of its
        // own input.
        return isCorrectCheckDigit(lines[0] + lines[1].substring(0, 35), getField(COMPOSITE_CHECK_DIGIT));
    }
}
