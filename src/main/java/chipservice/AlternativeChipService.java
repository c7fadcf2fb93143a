/*
 * Reuses the passport service whole and changes only the applet selection, so an eDL is read with
 * the same BAC, PACE and file calls.
 */
package chipservice;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.protocol.ReadBinaryAPDUSender;

import chip.StandardChipService;

/**
 * The card service of a European driving licence (eDL, ISO/IEC 18013-3): the ICAO service's
 * protocols (BAP runs as BAC does, from the access key's seed) over the eDL application, which
 * it selects by its own AID.
 */
public final class AlternativeChipService extends StandardChipService {

    /** The eDL application's AID (ISO/IEC 18013-3). */
    private static final byte[] EDL_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x48, 0x02, 0x00};

    public AlternativeChipService(final CardService card, final int maxTransceiveLength, final int maxBlockSize) {
        super(card, maxTransceiveLength, maxBlockSize);
    }

    /** Selects the eDL application, under secure messaging once PACE has set it up. */
    @Override
    public void sendSelectApplet(final boolean hasPACESucceeded) throws CardServiceException {
        // After PACE, the select is wrapped in the service's secure messaging. Otherwise it goes
        // out plain, with a null wrapper.
        new ReadBinaryAPDUSender(service).sendSelectApplet(hasPACESucceeded ? service.getWrapper() : null, EDL_AID);
    }
}
