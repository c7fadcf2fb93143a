/*
 * Abstract base that adds nothing to MRZData: its only constructor hands the zone and the
 * applyAssumptions flag straight to MRZData, for subclasses alone.
 */
package nl.galtatia.ocr.engine.mrz.vehicle;

import androidx.annotation.Keep;

import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * The data of the Machine Readable Zone of a vehicle registration document.
 */
@Keep
public abstract class VehicleData extends MRZData {

    protected VehicleData(final MachineReadableZone zone, final boolean applyAssumptions) {
        super(zone, applyAssumptions);
    }
}
