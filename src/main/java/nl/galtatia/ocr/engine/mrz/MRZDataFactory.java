/*
 * Each layout factory pairs canCreate, which tests whether a zone has its layout, with create,
 * which builds the data. AllDataFactory calls create only after canCreate accepts the zone.
 */
package nl.galtatia.ocr.engine.mrz;

import androidx.annotation.Keep;

import mrz.MrzMessages;

/**
 * Creates the {@link MRZData} of one document layout from a {@link MachineReadableZone}.
 */
@Keep
public interface MRZDataFactory<T extends MRZData> {

    /**
     * The message the factories give with the IllegalArgumentException they throw for a zone that
     * is not theirs.
     */
    String ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE = MrzMessages.CANNOT_CREATE_MESSAGE;

    /**
     * Creates the data and, when asked, applies the layout's assumptions to it.
     */
    @Deprecated
    default T create(MachineReadableZone zone, boolean applyAssumptions) {
        final T data = create(zone);
        if (applyAssumptions) {
            data.doAssumptions();
        }
        return data;
    }

    T create(MachineReadableZone zone);

    boolean canCreate(MachineReadableZone zone);
}
