/*
 * Picks a layout factory by asking each one in turn whether it can read the zone. create and
 * canCreate walk the same list in the same order, so any zone canCreate accepts is one that create
 * can build.
 */
package nl.galtatia.ocr.engine.mrz;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;

import nl.galtatia.ocr.engine.mrz.cnis.CNISDataFactory;
import nl.galtatia.ocr.engine.mrz.edl.EDLDataFactory;
import nl.galtatia.ocr.engine.mrz.icao.TD1DataFactory;
import nl.galtatia.ocr.engine.mrz.icao.TD2DataFactory;
import nl.galtatia.ocr.engine.mrz.icao.TD3DataFactory;

/**
 * Builds the data of any zone a document kind is known for: TD1, TD2 and TD3 travel documents,
 * French identity cards and driving licences. The first factory that can read the zone builds it.
 */
@Keep
public class AllDataFactory implements MRZDataFactory<MRZData> {

    /**
     * Order decides the result when more than one factory accepts a zone, since the first match
     * wins. For example, CNISDataFactory is asked before TD2DataFactory. Arrays.asList gives a
     * fixed-size list.
     */
    private final List<MRZDataFactory<? extends MRZData>> factories = Arrays.asList(
            new TD1DataFactory(), new TD3DataFactory(), new CNISDataFactory(), new TD2DataFactory(), new EDLDataFactory());

    @Override
    public MRZData create(final MachineReadableZone zone) {
        for (final MRZDataFactory<? extends MRZData> factory : factories) {
            if (factory.canCreate(zone)) {
                return factory.create(zone);
            }
        }
        // Reached when no factory accepts the zone, for example one whose line count or width none
        // of them reads.
        throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
    }

    @Override
    public boolean canCreate(final MachineReadableZone zone) {
        for (final MRZDataFactory<? extends MRZData> factory : factories) {
            if (factory.canCreate(zone)) {
                return true;
            }
        }
        return false;
    }
}
