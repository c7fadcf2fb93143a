package nl.galtatia.ocr.engine.mrz.vehicle;

import androidx.annotation.Keep;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Attempts to create a {@link nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData} instance from
 * the supplied {@link MachineReadableZone}.
 */
@Keep
public final class VehicleFraDataFactory implements MRZDataFactory<VehicleFraData> {

	/**
	 * Generates a {@link nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData} object.
	 *
	 * @param zone           Zone to use for generating the object.
	 * @param applyAssumptions    If {@code true} will apply assumptions while
	 *                       parsing the zone to the object.
	 * @return {@link nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData} object.
	 */
	@Deprecated
	@Override
	public VehicleFraData create(MachineReadableZone zone, boolean applyAssumptions) {
		// This guard is shared with AllVehicleDataFactory. A zone that fails canCreate raises
		// IllegalArgumentException instead of yielding a partly read object.
		if (!canCreate(zone)) {
			throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
		}
		return new VehicleFraData(zone, applyAssumptions);
	}

	/**
	 * Interprets the <i>Machine Readable Zone</i> provided and creates a
	 * {@link nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData} instance from it.
	 *
	 * @param zone <i>Machine Readable Zone</i>.
	 * @return {@link nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData} object.
	 */
	@Override
	public VehicleFraData create(MachineReadableZone zone) {
		// Assumptions are off.
		return create(zone, false);
	}

	/**
	 * Checks if object can be created by this factory class. This method
	 * will not attempt to generate the object if this is the case.
	 *
	 * @param zone Zone to check.
	 * @return {@code true} if object can be created, {@code false} if not.
	 */
	@Override
	public boolean canCreate(MachineReadableZone zone) {
		// All three conditions must hold: exactly 2 lines, each 44 wide, and a first line starting
		// "CR" + "FRA" = "CRFRA". These are the first five characters that VehicleFraData reads as
		// document code and issuing country. The string constants here share names with the
		// MRZField constants there but are separate. A null zone throws NullPointerException.
		return (zone.getLineCount() == LINE_COUNT
				&& zone.getLineWidth() == LINE_WIDTH
				&& zone.getLines()[0].startsWith(DOCUMENT_CODE + ISSUING_COUNTRY));
	}

	/**
	 * The number of lines.
	 */
	private static final int LINE_COUNT = 2;

	/**
	 * The width of a line.
	 */
	private static final int LINE_WIDTH = 44;

	/**
	 * The <i>document code</i> used only by {@link VehicleFraDataFactory}.
	 */
	private static final String DOCUMENT_CODE = "CR";

	/**
	 * The <i>issuing country</i> used only by {@link VehicleFraDataFactory}.
	 */
	private static final String ISSUING_COUNTRY = "FRA";
}
