/*
 * Accepts only two lines of 36 characters whose first line starts with "IDFRA"; create refuses any
 * other zone with IllegalArgumentException.
 */
package nl.galtatia.ocr.engine.mrz.cnis;

import androidx.annotation.Keep;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public class CNISDataFactory implements MRZDataFactory<CNISData> {

    @Override
    public CNISData create(final MachineReadableZone zone) {
        if (!canCreate(zone)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }
        return new CNISData(zone);
    }

    /** Two lines of 36 characters, the first starting with "IDFRA". */
    @Override
    public boolean canCreate(final MachineReadableZone zone) {
        // The line count is tested first, so getLines()[0] is read only when there are two lines.
        return zone.getLineCount() == 2 && zone.getLineWidth() == 36 && zone.getLines()[0].startsWith("IDFRA");
    }
}
