/*
 * Chooses between the general and the French licence reader by the first line's prefix. canCreate
 * is tested again inside create, so a zone it refuses throws IllegalArgumentException.
 */
package nl.galtatia.ocr.engine.mrz.edl;

import androidx.annotation.Keep;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/** One line of 30 characters starting with "D"; a French one ("D1FRA") gives EDLFraData. */
@Keep
public class EDLDataFactory implements MRZDataFactory<EDLData> {

    @Override
    public EDLData create(final MachineReadableZone zone) {
        if (!canCreate(zone)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }
        return zone.getLines()[0].startsWith("D1FRA") ? new EDLFraData(zone) : new EDLData(zone);
    }

    @Override
    public boolean canCreate(final MachineReadableZone zone) {
        // && stops at the first failed test, so the first line is read only for a one-line zone of
        // width 30.
        return zone.getLineCount() == 1 && zone.getLineWidth() == 30 && zone.getLines()[0].startsWith("D");
    }
}
