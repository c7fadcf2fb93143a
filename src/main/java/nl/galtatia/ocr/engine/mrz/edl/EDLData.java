/*
 * Splits a one-line, 30-character zone into the document code, 27 characters of discretionary data
 * and a check digit, all read from MRZData's cells. EDLFraData reads the discretionary part
 * further.
 */
package nl.galtatia.ocr.engine.mrz.edl;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * The data of a driving licence's (EDL) one-line Machine Readable Zone of 30 characters: the
 * document code, the discretionary data (issuing country first, then the licence's own data) and a
 * check digit over everything before it.
 */
@Keep
public class EDLData extends MRZData {

    static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    static final MRZField DISCRETIONARY_DATA = new MRZField(0, 2, 27);
    static final MRZField COMPOSITE_CHECK_DIGIT = new MRZField(0, 29, 1);

    public EDLData(final MachineReadableZone machineReadableZone) {
        super(machineReadableZone);
    }

    public String getDocumentCode() {
        return getField(DOCUMENT_CODE);
    }

    @Nullable
    public Bitmap getDocumentCodeBitmap() {
        return getBitmapFromField(DOCUMENT_CODE);
    }

    public String getDiscretionaryData() {
        return getField(DISCRETIONARY_DATA);
    }

    public boolean isCompositeCheckDigitCorrect() {
        // The input is columns 0 to 28, 29 characters, so the check digit at column 29 is not part
        // of it.
        return isCorrectCheckDigit(getLines()[0].substring(0, 29), getField(COMPOSITE_CHECK_DIGIT));
    }
}
