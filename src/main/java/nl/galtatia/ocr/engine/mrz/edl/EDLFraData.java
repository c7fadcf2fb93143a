/*
 * Reads named fields out of the discretionary data of EDLData. All of them lie inside columns 2 to
 * 28, and the parent's composite check at column 29 still applies.
 */
package nl.galtatia.ocr.engine.mrz.edl;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * A French driving licence's zone: after the country, the document number and a first check digit
 * over the line so far, then the expiry date and the holder's last name.
 */
@Keep
public class EDLFraData extends EDLData {

    /**
     * The fields take 3 + 9 + 1 + 6 + 8 = 27 columns from column 2, exactly covering the
     * discretionary data before the parent's check digit.
     */
    static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
    static final MRZField DOCUMENT_NUMBER = new MRZField(0, 5, 9);
    static final MRZField COMPOSITE_CHECK_DIGIT_1 = new MRZField(0, 14, 1);
    static final MRZField DATE_OF_EXPIRY = new MRZField(0, 15, 6);
    static final MRZField LAST_NAME = new MRZField(0, 21, 8);

    public EDLFraData(final MachineReadableZone machineReadableZone) {
        super(machineReadableZone);
    }

    public String getIssuingCountry() {
        return getField(ISSUING_COUNTRY);
    }

    @Nullable
    public Bitmap getIssuingCountryBitmap() {
        return getBitmapFromField(ISSUING_COUNTRY);
    }

    public String getDocumentNumber() {
        return getField(DOCUMENT_NUMBER);
    }

    @Nullable
    public Bitmap getDocumentNumberBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER);
    }

    public String getDateOfExpiry() {
        return getField(DATE_OF_EXPIRY);
    }

    @Nullable
    public Bitmap getDateOfExpiryBitmap() {
        return getBitmapFromField(DATE_OF_EXPIRY);
    }

    /** The last name, fillers read as spaces. */
    public String getLastName() {
        // Only eight columns are read, so at most eight characters come back. Fillers become
        // spaces and are trimmed.
        return getField(LAST_NAME).replace('<', ' ').trim();
    }

    @Nullable
    public Bitmap getLastNameBitmap() {
        return getBitmapFromField(LAST_NAME);
    }

    public boolean isCompositeCheckDigit1Correct() {
        // The input is columns 0 to 13: the document code, the country and the document number.
        return isCorrectCheckDigit(getLines()[0].substring(0, 14), getField(COMPOSITE_CHECK_DIGIT_1));
    }
}
