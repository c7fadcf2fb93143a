package nl.galtatia.ocr.engine.mrz.vehicle;

import androidx.annotation.Keep;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Generates object that contain data from different image types.
 */
@Keep
public class AllVehicleDataFactory implements MRZDataFactory<VehicleData> {

    /**
     * Generates the right derivative of {@link VehicleData}.
     *
     * @param zone           Zone to use for the generation.
     * @param applyAssumptions If {@code true} will use assumptions to generate {@code MRZData}.
     * @return Derivative of {@link VehicleData}.
     */
    @Deprecated
    @Override
    public VehicleData create(MachineReadableZone zone, boolean applyAssumptions) {
        // Fails here with the shared message for any zone the French factory rejects; the delegate
        // repeats the same check before building.
        if (!canCreate(zone)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }
        return vehicleFraDataFactory.create(zone, applyAssumptions);
    }

    /**
     * Creates the right {@link VehicleData} instance.
     *
     * @param zone <i>Machine Readable Zone</i>
     * @return Derivative of {@link VehicleData}.
     */
    @Override
    public VehicleData create(MachineReadableZone zone) {
        // Delegates with assumptions switched off.
        return create(zone, false);
    }

    /**
     * Checks if it is possible to create a <i>Machine Readable Zone</i>. It depends on the
     * content of the zone if a derivative of this class can handle it or not.
     *
     * @param zone <i>Machine Readable Zone</i>.
     * @return {@code true} if derivative of this class can be created using the zone,
     * {@code false} otherwise.
     */
    @Override
    public boolean canCreate(MachineReadableZone zone) {
        return vehicleFraDataFactory.canCreate(zone);
    }

    /**
     * This is the only delegate, so this factory accepts exactly the zones the French factory
     * accepts and always produces VehicleFraData.
     */
    private final VehicleFraDataFactory vehicleFraDataFactory = new VehicleFraDataFactory();
}
